#!/usr/bin/env python3
"""Writes the binary UI layouts (data/ui/NAME.ui) and table files (data/script/NAME.mid)
from the plain-text sources in this folder.

Run from anywhere:
    python3 src/main/resources/data/ui-src/uigen.py                  # every *.ui.txt and *.mid.txt here
    python3 src/main/resources/data/ui-src/uigen.py help.ui.txt ...  # only these (names or paths)
Commit the sources and the written files together.

All numbers in the written files are big-endian, strings UTF-8 (see MIDENIA.CWATools).

LAYOUT SOURCE  NAME.ui.txt -> ../ui/NAME.ui   (read by RENBEVO.RENBEVOControl.Load)
One statement per line. Blank lines and lines starting with '#' are ignored. Words are split
like a shell: quote a value that has spaces, e.g. text="关 于". Numbers are decimal or 0x hex.
Coordinates are absolute screen pixels (the screen is 640x360).

  root X Y W H                   first statement: the root container, id 0
  container ID X Y W H           opens a child container; what follows up to its 'end'
  end                            belongs to it
  item ID X Y W H [KEY=VALUE...] a text/picture item; keys:
      text="..."      content; markup #n line break, #0 #1 #2 colours, #P<0..100> bar
      align=4         text place 0..8: column align%3 (left, centre, right),
                      row align/3 (top, middle, bottom); default 4, the centre
      falign=4        the same for the frame picture; default 4
      multi=1         wrap at the item width (default 0: one line that scrolls if too wide)
      bg= bd= fg=     back, border and text colour when not selected: RRGGBB (opaque),
                      AARRGGBB (alpha 00 is not drawn) or none, '#' or 0x in front allowed;
                      default bg=none bd=none fg=FFFFFF
      sbg= sbd= sfg=  the same when selected; default the unselected value
      frame=N[:T]     picture when not selected: frame N of the sprite passed to show(), type
                      T 2 static frame (default) or 3 animated action N; default none
      sframe=N[:T]    picture when selected; default none
      play=-1         animation mode of both pictures: -1 loop, -2 hold the last frame,
                      N>=0 go on with action N
      font=-1         font library, -1 the system font
      style=-1        text style: 1 shadow, 2 outline
  rule KEY ACTION STEP GROUP     key rule of the current container; without any the container
                                 uses the default rules. ACTION 0 up 1 down 2 left 3 right 4 go
                                 5 back; GROUP -1 or the wrap group size
  manager ud|lr ids=A,B,... [show=N] [loop] [looptype=N] [onepos=N]
                                 selection manager (up/down or left/right keys) of the current
                                 container over its direct children A,B,...; show is the visible
                                 window size, default the number of ids
  touch key=K X Y W H            touch zone of the last manager that acts like key K:
                                 pointPress(K) in the game; K one of 0 1 2 3 5 6 7 14..25
                                 (0 up, 1 down, 2 left/minus, 3 right/plus, 6 confirm, 7 back)
  touch slot=S X Y W H [cmd=C]   touch zone of visible slot S (0..show-1): selects entry
                                 StartPos+S and reports command C (default -1, select only)

TABLE SOURCE  NAME.mid.txt -> ../script/NAME.mid   (read by CWATools.getShort2DArray/getByte2DArray)
  short | byte        starts the next table, of 2-byte or 1-byte values; a file may hold several
  N N N ...           one row of values
  -                   an empty row
"""

import os
import shlex
import struct
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
UI_OUT = os.path.join(HERE, '..', 'ui')
TABLE_OUT = os.path.join(HERE, '..', 'script')

# Limits of RENBEVOControl / RENBEVOContainer / RENBEVOSelectManager.
MAX_FILE = 20000
MAX_ELEMENTS = 200
MAX_CHILDREN = 100
MAX_MANAGER_IDS = 100
# Touch row of each key code (RENBEVOControl.KeyValueArray); slot rows follow from 19 on.
KEY_ROWS = [0, 1, 2, 3, 5, 6, 7, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25]


class SourceError(Exception):
    pass


def number(text):
    return int(text, 0)


def color(text):
    if text.lower() == 'none':
        return 0
    digits = text.lstrip('#')
    digits = digits[2:] if digits.lower().startswith('0x') else digits
    value = int(digits, 16)
    if len(digits) <= 6:
        value |= 0xFF000000
    return value - (1 << 32) if value & 0x80000000 else value


def frame(text):
    if text.lower() == 'none':
        return (-1, 0)
    index, _, kind = text.partition(':')
    return (number(index), number(kind) if kind else 2)


class Container:
    def __init__(self, ident, rect):
        self.id = ident
        self.rect = rect
        self.rules = []
        self.managers = []
        self.children = []


class Item:
    def __init__(self, ident, rect):
        self.id = ident
        self.rect = rect
        self.text = ''
        self.align = 4
        self.falign = 4
        self.multi = 0
        self.colors = {'bg': 0, 'bd': 0, 'fg': color('FFFFFF')}
        self.selected = {}
        self.frame = (-1, 0)
        self.sframe = (-1, 0)
        self.play = -1
        self.font = -1
        self.style = -1


class Manager:
    def __init__(self, kind, ids, show, loop, looptype, onepos):
        self.kind = kind
        self.ids = ids
        self.show = show
        self.loop = loop
        self.looptype = looptype
        self.onepos = onepos
        self.rows = {}


def options(words):
    result = {}
    for word in words:
        key, sep, value = word.partition('=')
        result[key] = value if sep else None
    return result


def rect(words):
    if len(words) != 4:
        raise SourceError('expected X Y W H')
    return [number(w) for w in words]


def parse_layout(lines):
    root = None
    stack = []
    manager = None
    for number_, raw in lines:
        line = raw.strip()
        if not line or line.startswith('#'):
            continue
        try:
            words = shlex.split(line)
            word = words[0]
            if root is None:
                if word != 'root':
                    raise SourceError('the first statement must be root')
                root = Container(0, rect(words[1:]))
                stack.append(root)
                continue
            if not stack:
                raise SourceError('statement after the root was closed')
            current = stack[-1]
            if word == 'root':
                raise SourceError('a second root')
            elif word == 'container':
                child = Container(number(words[1]), rect(words[2:6]))
                current.children.append(child)
                stack.append(child)
                manager = None
            elif word == 'end':
                if len(stack) == 1:
                    raise SourceError("'end' without a container")
                stack.pop()
                manager = None
            elif word == 'item':
                item = Item(number(words[1]), rect(words[2:6]))
                for key, value in options(words[6:]).items():
                    if value is None:
                        raise SourceError('%s needs a value' % key)
                    if key == 'text':
                        item.text = value
                    elif key in ('align', 'falign', 'multi', 'play', 'font', 'style'):
                        setattr(item, key, number(value))
                    elif key in ('bg', 'bd', 'fg'):
                        item.colors[key] = color(value)
                    elif key in ('sbg', 'sbd', 'sfg'):
                        item.selected[key[1:]] = color(value)
                    elif key in ('frame', 'sframe'):
                        setattr(item, key, frame(value))
                    else:
                        raise SourceError('unknown item key ' + key)
                current.children.append(item)
            elif word == 'rule':
                values = [number(w) for w in words[1:]]
                if len(values) != 4:
                    raise SourceError('expected rule KEY ACTION STEP GROUP')
                current.rules.append(values)
            elif word == 'manager':
                kind = {'ud': 0, 'lr': 1}.get(words[1])
                if kind is None:
                    raise SourceError('manager kind must be ud or lr')
                opts = options(words[2:])
                unknown = set(opts) - {'ids', 'show', 'loop', 'looptype', 'onepos'}
                if unknown:
                    raise SourceError('unknown manager key ' + ', '.join(sorted(unknown)))
                if not opts.get('ids'):
                    raise SourceError('manager needs ids=')
                ids = [number(w) for w in opts['ids'].split(',')]
                show = number(opts['show']) if opts.get('show') else len(ids)
                if any(m.kind == kind for m in current.managers):
                    raise SourceError('container already has a %s manager' % words[1])
                manager = Manager(kind, ids, show, 'loop' in opts,
                                  number(opts.get('looptype') or '0'), number(opts.get('onepos') or '0'))
                current.managers.append(manager)
            elif word == 'touch':
                if manager is None:
                    raise SourceError('touch without a manager before it in this container')
                target, _, value = words[1].partition('=')
                zone = rect(words[2:6])
                extra = options(words[6:])
                if target == 'key':
                    if number(value) not in KEY_ROWS:
                        raise SourceError('no touch row for key %s' % value)
                    if extra:
                        raise SourceError('a key zone takes no cmd')
                    row, cmd = KEY_ROWS.index(number(value)), 0
                elif target == 'slot':
                    slot = number(value)
                    if not 0 <= slot < manager.show:
                        raise SourceError('slot %d outside the window of %d' % (slot, manager.show))
                    if set(extra) - {'cmd'}:
                        raise SourceError('unknown touch key')
                    row, cmd = len(KEY_ROWS) + slot, number(extra.get('cmd') or '-1')
                else:
                    raise SourceError('touch needs key=K or slot=S')
                manager.rows.setdefault(row, []).append(zone + [cmd])
            else:
                raise SourceError('unknown statement ' + word)
        except SourceError as e:
            raise SourceError('line %d: %s' % (number_, e))
        except (ValueError, IndexError) as e:
            raise SourceError('line %d: %s' % (number_, e))
    if root is None:
        raise SourceError('no root')
    if len(stack) != 1:
        raise SourceError("container %d has no 'end'" % stack[-1].id)
    return root


def check(root):
    seen = set()
    count = 0

    def walk(container):
        nonlocal count
        if len(container.children) > MAX_CHILDREN:
            raise SourceError('container %d has more than %d children' % (container.id, MAX_CHILDREN))
        child_ids = {c.id for c in container.children}
        for m in container.managers:
            if len(m.ids) > MAX_MANAGER_IDS:
                raise SourceError('a manager of %d lists more than %d ids' % (container.id, MAX_MANAGER_IDS))
            if not 1 <= m.show <= len(m.ids):
                raise SourceError('manager of %d: show must be 1..%d' % (container.id, len(m.ids)))
            missing = [i for i in m.ids if i not in child_ids]
            if missing:
                raise SourceError('manager of %d lists ids that are not its children: %s'
                                  % (container.id, missing))
        for child in container.children:
            count += 1
            if child.id <= 0:
                raise SourceError('child ids must be above 0, found %d' % child.id)
            if child.id in seen:
                raise SourceError('id %d is used twice' % child.id)
            seen.add(child.id)
            if isinstance(child, Container):
                walk(child)

    seen.add(0)
    walk(root)
    if count + 1 > MAX_ELEMENTS:
        raise SourceError('%d elements, at most %d' % (count + 1, MAX_ELEMENTS))
    return sorted(seen)


class Writer:
    def __init__(self):
        self.data = bytearray()

    def b(self, v):
        self.data += struct.pack('>b', v)

    def s(self, v):
        self.data += struct.pack('>h', v)

    def i(self, v):
        self.data += struct.pack('>i', v)


def write_body(w, container):
    w.b(len(container.rules))
    for rule in container.rules:
        for v in rule:
            w.b(v)
    w.b(len(container.managers))
    for m in container.managers:
        w.b(m.kind)
        w.b(1 if m.loop else 0)
        w.s(m.show)
        w.s(len(m.ids))
        w.b(m.looptype)
        w.b(m.onepos)
        for ident in m.ids:
            w.s(ident)
            w.s(0)  # command string: never read by the game
        w.s(len(m.rows))
        for row in sorted(m.rows):
            w.s(row)
            w.s(len(m.rows[row]))
            for zone in m.rows[row]:
                for v in zone:
                    w.s(v)
    w.s(len(container.children))
    for child in container.children:
        if isinstance(child, Container):
            w.b(0)
            w.s(child.id)
            for v in child.rect:
                w.s(v)
            write_body(w, child)
        else:
            write_item(w, child)


def write_item(w, item):
    w.b(1)
    w.s(item.id)
    for v in item.rect:
        w.s(v)
    text = item.text.encode('utf-8')
    w.s(len(text))
    w.data += text
    w.b(item.align)
    w.b(item.falign)
    w.b(item.multi)
    for key in ('bg', 'bd', 'fg'):
        w.i(item.selected.get(key, item.colors[key]))
    w.s(item.sframe[0])
    w.b(item.sframe[1])
    for key in ('bg', 'bd', 'fg'):
        w.i(item.colors[key])
    w.s(item.frame[0])
    w.b(item.frame[1])
    w.b(item.play)
    w.b(item.font)
    w.b(item.style)


def build_layout(lines):
    root = parse_layout(lines)
    ids = check(root)
    w = Writer()
    w.s(0)  # xml id, ignored
    w.s(0)  # pack order, ignored
    w.b(0)  # root type: container
    w.s(0)  # root id
    for v in root.rect:
        w.s(v)
    write_body(w, root)
    if len(w.data) > MAX_FILE:
        raise SourceError('%d bytes, at most %d' % (len(w.data), MAX_FILE))
    return bytes(w.data), ids


def build_tables(lines):
    w = Writer()
    tables = []
    for number_, raw in lines:
        line = raw.strip()
        if not line or line.startswith('#'):
            continue
        if line in ('short', 'byte'):
            tables.append((line, []))
            continue
        if not tables:
            raise SourceError('line %d: a table starts with short or byte' % number_)
        try:
            row = [] if line == '-' else [number(v) for v in line.split()]
        except ValueError as e:
            raise SourceError('line %d: %s' % (number_, e))
        low, high = (-128, 127) if tables[-1][0] == 'byte' else (-32768, 32767)
        if any(not low <= v <= high for v in row):
            raise SourceError('line %d: value outside %d..%d' % (number_, low, high))
        tables[-1][1].append(row)
    for kind, rows in tables:
        w.s(len(rows))
        for row in rows:
            w.s(len(row))
            for v in row:
                w.b(v) if kind == 'byte' else w.s(v)
    return bytes(w.data), len(tables)


def generate(path):
    name = os.path.basename(path)
    with open(path, encoding='utf-8') as f:
        lines = list(enumerate(f.read().splitlines(), 1))
    if name.endswith('.ui.txt'):
        data, ids = build_layout(lines)
        out = os.path.join(UI_OUT, name[:-len('.txt')])
        summary = 'ids ' + ' '.join(str(i) for i in ids)
    elif name.endswith('.mid.txt'):
        data, count = build_tables(lines)
        out = os.path.join(TABLE_OUT, name[:-len('.txt')])
        summary = '%d table(s)' % count
    else:
        raise SourceError('not a .ui.txt or .mid.txt source')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'wb') as f:
        f.write(data)
    print('%s -> %s (%d bytes; %s)' % (name, os.path.relpath(out), len(data), summary))


def main(args):
    if args:
        paths = [a if os.path.exists(a) else os.path.join(HERE, a) for a in args]
    else:
        paths = sorted(os.path.join(HERE, n) for n in os.listdir(HERE)
                       if n.endswith('.ui.txt') or n.endswith('.mid.txt'))
    failed = False
    for path in paths:
        try:
            generate(path)
        except (SourceError, OSError) as e:
            print('%s: %s' % (os.path.basename(path), e), file=sys.stderr)
            failed = True
    return 1 if failed else 0


if __name__ == '__main__':
    sys.exit(main(sys.argv[1:]))
