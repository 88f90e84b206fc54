#!/usr/bin/env python3
"""Writes the world's room files: map_<id>.txt (CWAMap format) and npc_<id>.txt (GameWorld actors),
id = GameWorld.getMapId(scene, room) = sceneOffsets[scene] + room.

    python3 src/main/resources/data/map/rooms.py

npc_<id>.txt: one actor a line, the GameNpc.init actorInfo (line order = npcId):
  door  1 sprite state x y visible npcType playerDirection nextScene nextRoom nextDoor
  npc   0 sprite state x y visible npcType layer smilies isColl startFrame autoSpeak speakName
  enemy on the map (visible wild pet)  2 sprite state x y visible npcType level regionX regionY speedX speedY
and 'enemy petId level quality' lines: the room's wild pets (random encounters).
Commit the script and the written files together.
"""
import os

HERE = os.path.dirname(os.path.abspath(__file__))
OFF = [0, 2, 9, 17, 25, 38, 45, 47, 60, 67, 75, 90]
COLS, ROWS = 48, 32
TILESET = 4
DOOR_SPRITE = 312

# Doors: side -> (x, y, playerDirection on arrival). Bottom door exits up, top door exits down...
SIDES = {'bottom': (384, 480, 2), 'top': (384, 24, 0), 'left': (24, 256, 1), 'right': (744, 256, 3),
         'bottom2': (192, 480, 2), 'top2': (192, 24, 0), 'bottom3': (576, 480, 2), 'top3': (576, 24, 0)}

# rooms: (scene, room) -> list of (side, target scene, target room, target side)
LINKS = [
    ((1, 1), 'bottom', (1, 0), 'top'),      # 村长家 - 水木村 (new game)
    ((1, 0), 'bottom', (1, 5), 'top'),      # 水木村 - 水木码头
    ((1, 0), 'right', (9, 0), 'left'),      # 水木村 - 道馆大厅
    ((9, 0), 'top', (9, 1), 'bottom'),
    ((9, 0), 'top2', (9, 2), 'bottom'),
    ((9, 0), 'top3', (9, 3), 'bottom'),
    ((9, 0), 'right', (9, 4), 'left'),
    ((9, 0), 'bottom', (9, 5), 'top'),
    ((9, 0), 'bottom2', (9, 6), 'top'),
    ((9, 0), 'bottom3', (9, 7), 'top'),
    ((3, 3), 'bottom', (3, 6), 'top'),      # 原木城 - 原木码头
    ((3, 3), 'right', (3, 7), 'left'),      # 原木城 - 迷雾森林深处
    ((4, 5), 'bottom', (4, 0), 'top'),      # 粘土城 - 粘土港
    ((4, 5), 'left', (4, 1), 'right'),      # 粘土城 - 红土荒原
    ((5, 3), 'bottom', (5, 2), 'top'),      # 黑石城 - 黑石码头
    ((3, 7), 'right', (3, 1), 'left'),      # 迷雾森林深处 - 古树林  # progress
    ((3, 1), 'right', (3, 2), 'left'),      # 古树林 - 伐木场  # progress
    ((3, 2), 'right', (5, 1), 'left'),      # 伐木场 - 采石场  # progress
    ((5, 1), 'right', (5, 3), 'left'),      # 采石场 - 黑石城  # progress
    ((5, 3), 'right', (5, 5), 'left'),      # 黑石城 - 黑石峡谷  # progress
    ((5, 5), 'right', (5, 6), 'left'),      # 黑石峡谷 - 熔岩洞  # progress
    ((5, 6), 'right', (6, 1), 'left'),      # 熔岩洞 - 黑龙祭坛  # progress
    ((3, 7), 'top', (4, 1), 'bottom'),      # 迷雾森林深处 - 红土荒原  # items
]
ROOMS = [(1, 0), (1, 1), (1, 5), (2, 1), (3, 3), (3, 6), (3, 7), (4, 0), (4, 1), (4, 5),
         (5, 2), (5, 3), (6, 0), (7, 2), (8, 0)] + [(9, r) for r in range(8)]
ROOMS += [(3, 1), (3, 2), (5, 1), (5, 5), (5, 6), (6, 1)]  # progress
# the quicksand in 沙之道馆 (水木村's villager is an event NPC in event/map_2.txt)
NPCS = {# quicksand (npcType 16, npcId 1) in 沙之道馆: pulls the player down to 石之道馆 (GamePlayer.trapSand)
        (9, 2): [[0, 300, 0, 384, 256, 1, 16, 2, 0, 1, 0, 0, 0]]}
# visible wild pet in 红土荒原
SIGN = {(4, 1): [[2, 261, 0, 448, 320, 1, 0, 0, 0, 0, 0, 0]]}
WILD = {(4, 1): [(1, 3, 1), (2, 4, 1)], (3, 7): [(3, 5, 1)], (1, 5): [(1, 2, 1)],
        # further out, rising levels: 10 (learn skill), 12 and 30 (evolution), 30 and 40 (egg), 50 (stones)
        (3, 1): [(33, 9, 1), (35, 10, 1), (17, 11, 1)],  # progress 古树林
        (3, 2): [(36, 13, 1), (19, 15, 1), (3, 16, 1)],  # progress 伐木场
        (5, 1): [(49, 22, 1), (51, 25, 1), (4, 28, 1)],  # progress 采石场
        (5, 5): [(50, 30, 1), (65, 33, 1), (20, 36, 1)],  # progress 黑石峡谷
        (5, 6): [(2, 40, 1), (5, 43, 1), (53, 46, 1)],  # progress 熔岩洞
        (6, 1): [(89, 50, 1), (90, 53, 1), (93, 56, 1)]}  # progress 黑龙祭坛
# water and ice in 水木村 (walk 0, blocked 1, water 2, ice 3)
PATCH = {(1, 0): [(2, 30, 5, 36, 10), (3, 8, 24, 20, 25)]}

# Room actors that GamePlayer.checkCollNPC and GameNpc.updateNpc move and act on, one group a gym
# room (npc lines in the npc_<id>.txt format above, after the room's doors; tiles through PATCH).
# 草之道馆 (9,1): breakables
# A row at y 256, 96 px apart, each met on its own walking up from below (the door is at (384,480)):
# npc 1 npcType 4 at (192,256), confirm breaks it; npc 2 npcType 5 at (288,256), badge 5 and confirm;
# npc 3 npcType 7 at (384,256), badge 1 and confirm, or riding mount 3; npc 4 npcType 6 at
# (480,256), riding mount 3, or badge 2 and confirm; npc 5 npcType 15 at (576,256), crumbles when
# touched (with taskItem[6] confirm breaks it). Sprites 286-290 (blank data 1000).
NPCS[(9, 1)] = [[0, 286 + i, 0, 192 + 96 * i, 256, 1, t, 1, 0, 1, 0, 0, 0] for i, t in enumerate((4, 5, 7, 6, 15))]


# 石之道馆 (9,3): a push block and a laser
# A wall across row 10 leaves a gap at columns 20-27. The laser (npc 1, npcType 14, action 1: the
# beam points right) stands in the wall at (312, 168), column 19; its beam fills the gap. The push
# block (npc 2, npcType 8) stands below the gap at (360, 216); pushed up it stops under the wall
# stub at column 22 row 9, at (360, 176), in the beam, which then ends at it and leaves columns
# 23-27 free to walk through; a block that cuts the beam is pushed no more (GameNpc.fullLaserArea).
PATCH[(9, 3)] = [(1, 1, 10, 20, 11), (1, 28, 10, 47, 11), (1, 22, 9, 23, 10)]
NPCS[(9, 3)] = [[0, 304, 1, 312, 168, 1, 14, 1, 0, 1, 0, 0, 0],
                [0, 303, 0, 360, 216, 1, 8, 1, 0, 1, 0, 0, 0]]


# 水之道馆 (9,4): rafts
# A river (water, columns 16-23) runs top to bottom; east of it a second one (rows 20-25) runs
# from it to the right wall. The raft across (npc 1, npcType 9) floats at (264, 256), at the
# first river's west bank on the door's row; the raft up and down (npc 2, npcType 10) at
# (448, 328), at the second river's north bank.
PATCH[(9, 4)] = [(2, 16, 1, 24, 31), (2, 24, 20, 47, 26)]
NPCS[(9, 4)] = [[0, 305, 0, 264, 256, 1, 9, 1, 0, 1, 0, 0, 0],
                [0, 306, 0, 448, 328, 1, 10, 1, 0, 1, 0, 0, 0]]


# 风之道馆 (9,5): guards
# npc 1: guard npcType 13 (across, sprite 286) at (640,160), patrols the whole width along y 160 below
# the door (npc 0, (384,24)); npc 2: guard npcType 12 (up and down, sprite 287) at (96,400), patrols
# x 96 from the top wall to the bottom wall. A wall (tiles 1, row 16) crosses the room but for a
# gap at columns 4-7 (x 64-127), the 12's lane: the lower half is reached only across both lanes.
NPCS[(9, 5)] = [[0, 286, 0, 640, 160, 1, 13, 1, 0, 0, 0, 0, 0],
                [0, 287, 0, 96, 400, 1, 12, 1, 0, 0, 0, 0, 0]]
PATCH[(9, 5)] = [(1, 1, 16, 4, 17), (1, 8, 16, 47, 17)]

# 雷之道馆 (9,6): wanderers and a plain blocker
# npc 1 (192,168) wanders up and down 64 px (npcType 2), npc 2 (576,168) across (npcType 3), npc 3
# (384,296) stands in the way (npcType 0)
NPCS[(9, 6)] = [[0, 290, 0, 192, 168, 1, 2, 1, 0, 1, 0, 0, 0], [0, 291, 0, 576, 168, 1, 3, 1, 0, 1, 0, 0, 0],
                [0, 292, 0, 384, 296, 1, 0, 1, 0, 1, 0, 0, 0]]


# 龙之道馆 (9,7): door kinds and a pad
# npc 1: animated door (actorType 1, npcType 0, sprite 288) at (192,24) on the top wall, entered
# walking up; it opens while the player stands in it, then takes him back to 道馆大厅 (9,0) at the
# hall's door 7, the door that leads here (where door 0 takes him too).
# A wall (tiles 1, column 36, x 576-591) cuts off the east side of the room. npc 2: pad (npcType 4,
# sprite 289) at (480,256) west of the wall, to npc 3, and npc 3: pad at (672,256) east of it, back
# to npc 2; each sets him down 32 px off its target (npc 3 facing right, npc 2 facing left).
NPCS[(9, 7)] = [[1, 288, 0, 192, 24, 1, 0, 0, 9, 0, 7],
                [1, 289, 0, 480, 256, 1, 4, 3, 0, 0, 3],
                [1, 289, 0, 672, 256, 1, 4, 1, 0, 0, 2]]
PATCH[(9, 7)] = [(1, 36, 1, 37, 31)]

# 沙之道馆 (9,2): the npcType 2 door, npc 8 (GameNpc.actorPos)
# npcs 2-7: plain blockers (npcType 0, sprite 291) at x 648 and 696, y 448, 464, 480: an alcove open
# to the north against the bottom wall; npc 8: door of npcType 2 (sprite 292) at (672,480) in it,
# entered walking down: GameNpc.actorPos sets him down in 沙之道馆 itself at (96,320) facing 0.
NPCS[(9, 2)] += [[0, 291, 0, x, y, 1, 0, 1, 0, 1, 0, 0, 0] for x in (648, 696) for y in (448, 464, 480)]
NPCS[(9, 2)] += [[1, 292, 0, 672, 480, 1, 2, 2, 9, 2, 0]]


def mid(scene, room):
    return OFF[scene] + room


def main():
    doors = dict((r, []) for r in ROOMS)
    for a, sa, b, sb in LINKS:
        doors[a].append((sa, b, sb))
        doors[b].append((sb, a, sa))
    index = {}
    for r in ROOMS:
        for i, (side, _, _) in enumerate(doors[r]):
            index[(r, side)] = i
    for r in ROOMS:
        attr = [[1 if x in (0, COLS - 1) or y in (0, ROWS - 1) else 0 for x in range(COLS)] for y in range(ROWS)]
        for v, x0, y0, x1, y1 in PATCH.get(r, []):
            for y in range(y0, y1):
                for x in range(x0, x1):
                    attr[y][x] = v
        for side, _, _ in doors[r]:
            x, y, _ = SIDES[side]
            attr[y // 16][x // 16] = 0
        with open(os.path.join(HERE, 'map_%d.txt' % mid(*r)), 'w', encoding='utf-8') as f:
            f.write('# room %d,%d (written by rooms.py)\n%d %d %d\nlayer 0\n' % (r[0], r[1], COLS, ROWS, TILESET))
            for row in attr:
                f.write(' '.join(str(v) for v in row) + '\n')
            f.write('layer 1\n')
            for row in attr:
                f.write(' '.join(str(v + 1) for v in row) + '\n')
        with open(os.path.join(HERE, 'npc_%d.txt' % mid(*r)), 'w', encoding='utf-8') as f:
            f.write('# room %d,%d actors (written by rooms.py; format in rooms.py)\n' % r)
            for side, b, sb in doors[r]:
                x, y, pd = SIDES[side]
                f.write('1 %d 0 %d %d 1 1 %d %d %d %d\n' % (DOOR_SPRITE, x, y, pd, b[0], b[1], index[(b, sb)]))
            for a in NPCS.get(r, []) + SIGN.get(r, []):
                f.write(' '.join(str(v) for v in a) + '\n')
            for e in WILD.get(r, []):
                f.write('enemy %d %d %d\n' % e)


main()
