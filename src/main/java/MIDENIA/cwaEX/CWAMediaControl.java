package MIDENIA.cwaEX;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class CWAMediaControl {
	// media type
	public static final byte MEDIA_SFX = 0;// 0 //Sound effect
	public static final byte MEDIA_BGM = 1;// 1 //Background music
	public static final byte MEDIA_VIB = 2;// 2 //Vibration


	public static final byte FM_TONE=0;  //sound type 1
	public static final byte FM_MIDI=1;  //sound type 2
	public static final byte FM_WAVE=2;  //sound type 3
	public static final byte FM_AMR=3;  //sound type 4
	
	
	public static final byte MUSIC_NONE = -1;// 0xFF //no sound is playing
	public static final byte MUSIC_STOP = -2;// 0XFE //stop playing
	/**
	 * Level index to volume percentage, e.g. level 2 gives 60; index 0 is silent and applyVolume
	 * treats it as a BGM stop.
	 */
	private byte[] volumeSteps = { 0, 30, 60, 90 };
	private String resourcePrefix = "";

	// mediacontrol array
	private byte[][] playState = {
			// value
			{ 2, 0, 0 },
			// maxValue
			{ (byte) (volumeSteps.length - 1),
					(byte) (volumeSteps.length - 1), 1 },
			// musicSltIndex
			{ MUSIC_NONE, MUSIC_NONE, MUSIC_NONE },
			// musicPlayType
			{ 0, 0, 0 } };

	private int currentIndex = 0;
	private int previousIndex = 0;
	private boolean resumePending=false;	
	// resource Hash-list
	public Player sndMusic[];
	private short musicSlots; // number of music players
	public Player sndEffect[];
	private short effectSlots; // number of effect players

	// MIME types, indexed by FM_TONE to FM_AMR
	private static final String MIME_TYPES[] = { "audio/x-tone-seq",
			"audio/midi", "audio/x-wav", "audio/amr", };
	private VolumeControl volumeControl = null;

	private byte platformType=0;
	public final static byte S60 = 0;
	public final static byte S40 = 1;
	public final static byte OTHER = 2;

	/**
	 * Passing -1 for a count leaves that player array null and its slot count 0, so soundPlay
	 * rejects every index of that type.
	 */
	public CWAMediaControl(int musicNum, int effectNum,byte platformType, String prefix) {
		if (sndMusic == null) {
			if (musicNum != -1) {
				musicSlots = (short) musicNum;
				sndMusic = new Player[musicNum];
			}
		}

		if (sndEffect == null) {
			if (effectNum != -1) {
				effectSlots = (short) effectNum;
				sndEffect = new Player[effectNum];
			}
		}

		this.platformType=platformType;
		resourcePrefix = prefix;
	}

	// delete resource
	public final void release() {
		int i;
		if (sndMusic != null) {
			for (i = 0; i < sndMusic.length; i++) {
				sndMusic[i] = null;
			}
		}
		if (sndEffect != null) {
			for (i = 0; i < sndEffect.length; i++) {
				sndEffect[i] = null;
			}
		}

		sndMusic = null;
		sndEffect = null;

	}

	// initsndMusic
	public final void initsndMusic(byte[] index) {
		int i;
		for (i = 0; i < index.length; i++) {
			if (index[i] != MUSIC_NONE) {
				if (sndMusic[index[i]] == null) {
					sndMusic[index[i]] = createPlayer(resourcePrefix + index[i]+ ".mid", CWAMediaControl.FM_MIDI);
					if (sndMusic[index[i]] != null)
						sndMusic[index[i]].setLoopCount(-1);
				}
			}
		}
	}

	// ********************************************************
	// create a Player object and returns it.
	//
	// name = what file to play.
	// type = index into MIME_TYPES (FM_TONE, FM_MIDI, FM_WAVE, FM_AMR).
	//
	// a Player object containing the loaded audio file or null
	// if there was a file-not-found or file-corruption error
	// ********************************************************
	private static Player createPlayer(String name, int type) {
		try {
			// The stream is looked up through String's Class, so a name without a leading '/'
			// resolves under java/lang.
			return Manager.createPlayer(name.getClass().getResourceAsStream(name), MIME_TYPES[type]);
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		}
	}

	private void startPlayer(Player player, int type, int loopCount,boolean isClear,boolean isBgm)  {
		try {
			if (player != null) {
				// A level of 0 means muted, so the player is stopped rather than started.
				if (playState[0][type] != 0) {
					// On S40 the listener handles device loss, and resumePending makes soundRun
					// replay the current track on the next call.
					if(platformType == CWAMediaControl.S40)
					{
						resumePending=true;
						if(isBgm)
							player.addPlayerListener(playerListener);
						else
							player.addPlayerListener(fallbackListener);
					}
					player.prefetch();
					if (player.getState() == Player.PREFETCHED) {
						player.setLoopCount(loopCount);
						// S60 resume passes isClear true and continues from the stopped position;
						// every other start rewinds to the beginning.
						if (!isClear)  
							player.setMediaTime(0);								
						applyVolume(player,volumeSteps[playState[0][type]]);
						player.start();
				  
				   }
				} else
					player.stop();
			}
		} catch (Exception e) {
			System.out.println(" e === "+e.toString());
		}
	}

	private void stopPlayer(Player player,boolean isBgm) 
	{
		try {
			if (player != null) 
			{
				player.stop();
				if (platformType == CWAMediaControl.S40) 
				{
						// Removes the same listener startPlayer added for this kind of player.
						if(isBgm)
							player.removePlayerListener(playerListener);
						else
							player.removePlayerListener(fallbackListener);
					resumePending=false;
				}
			}
		} catch (Exception e) 
		{
			e.printStackTrace(); // stop problems
		}
	}

	// ******************************************************
	// handles device availability and volume change events:
	// stops the player when the device becomes unavailable
	// and restarts it when it is available again.
	// ******************************************************
	private PlayerListener playerListener = new PlayerListener() {
		public void playerUpdate(Player player, String event,Object eventData) 
		{
		    
			// Reacts only while the BGM level is nonzero. fallbackListener is this same object, so
			// effect players are also gated by the BGM level.
			if(playState[0][MEDIA_BGM] != 0)
			{
				if (event.equals("deviceUnavailable")) 
				{
                  	try {
                  		player.stop();
	    			} catch (Exception e) {}
				} 
				else if (event.equals("deviceAvailable") || event.equals("volumeChanged")) 
				{
                     try {
    					player.start();
        			 } catch (Exception e) {}
			    }
			}		    
		}
	};
	private PlayerListener  fallbackListener =  playerListener;

	// *****************************************************
	// sets the level on a given player through its
	// VolumeControl. given level should already be resolved
	// in the range of 0-100, using the volumeSteps table.
	// a level of 0 stops the playing music and effect instead.
	// *****************************************************
	private void applyVolume(Player player,int level)
			 {
		try {
			// The control is kept in a field and overwritten on each call.
			volumeControl = (VolumeControl) player.getControl("VolumeControl");

			// Level 0 stops the BGM and effect slots whatever player was passed in; a nonzero level
			// restarts only the player of the BGM slot.
			if (level != 0) {
					volumeControl.setLevel(level);

				if (playState[2][MEDIA_BGM] >= 0 && player == sndMusic[playState[2][MEDIA_BGM]] && isPrefetched(player))
				{
					player.setLoopCount(playState[3][MEDIA_BGM]);
					player.start();
				}
			} else {
				soundStop(MEDIA_BGM);
				soundStop(MEDIA_SFX);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	// *******************************************************************
	// closes a player object and deallocates all it's resources.
	// *******************************************************************
	private static void closePlayer(Player player){
		if (player != null) {
			player.deallocate();
			player.close();
		}
	}

	// close a type audio
	public final void soundClose(byte type) {
		switch (type) {
		case MEDIA_BGM:
			if (sndMusic != null)
			{
				for (int i = 0; i < sndMusic.length; i++)
				{
					closePlayer(sndMusic[i]);
					sndMusic[i] = null;
				}
			}
			playState[2][MEDIA_BGM] = MUSIC_NONE;
			break;
		case MEDIA_SFX:
			if (sndEffect != null)
			{
				for (int i = 0; i < sndEffect.length; i++)
				{
					closePlayer(sndEffect[i]);
					sndEffect[i] = null;
				}
			}
			playState[2][MEDIA_SFX] = MUSIC_NONE;
			break;
		}
	}

	// return true if the given player is prefetched, false otherwise.
	private static boolean isPrefetched(Player player)
	{
		try {
			// prefetch may block while resources are acquired; any failure reports not prefetched.
			player.prefetch();
		} catch (Exception e) {
			return false;
		}
		if (player.getState() == Player.PREFETCHED)
			return true;
		return false;
	}

	// Returns true if the given media type is currently muted.
	private boolean isMuted(byte mediaType) {
		return playState[0][mediaType] == 0;
	}

	/**
	 * Does not clamp or apply the level. Values must stay within 0..3, because they index
	 * volumeSteps later.
	 */
	public final void setvolumeValue(int value) {
		playState[0][MEDIA_BGM] = (byte) value;
		playState[0][MEDIA_SFX] = (byte) value;
	}

	// Sets the BGM/SFX volume level.
	// Levels above the last volumeSteps index are clamped to it.
	public final void setVolumeValuse(byte value) {
		// Only the upper bound is clamped, e.g. 7 becomes 3; negative values pass through.
		if (value >= volumeSteps.length) {
			value = (byte) (volumeSteps.length - 1);
		}
		// bgm
		playState[0][MEDIA_BGM] = value;
		playState[0][MEDIA_SFX] = value;
		// Only the player at currentIndex gets the new BGM volume; every loaded effect player is
		// updated.
		if (sndMusic != null)
			if (sndMusic[currentIndex] != null)
				applyVolume(sndMusic[currentIndex], volumeSteps[playState[0][MEDIA_BGM]]);
		
		if (sndEffect != null) 
		{
			for (int i = 0; i < sndEffect.length; i++)
				if (sndEffect[i] != null)
					applyVolume(sndEffect[i], volumeSteps[playState[0][MEDIA_SFX]]);
		}
	}

	public final void mediaSwitch(boolean isPlus) {
		if (isPlus) {
			// Steps one level and stays within 0..max, e.g. 3 plus one stays 3 and 0 minus one
			// stays 0.
			if (++playState[0][MEDIA_BGM] > (playState[1][MEDIA_BGM]))
				playState[0][MEDIA_BGM] = playState[1][MEDIA_BGM];
			if (++playState[0][MEDIA_SFX] > (playState[1][MEDIA_SFX]))
				playState[0][MEDIA_SFX] = playState[1][MEDIA_SFX];
		} else {
			if (--playState[0][MEDIA_BGM] < 0)
				playState[0][MEDIA_BGM] = 0;
			if (--playState[0][MEDIA_SFX] < 0)
				playState[0][MEDIA_SFX] = 0;
		}

		int i;
		if (sndMusic != null)
		{
			for (i = 0; i < sndMusic.length; i++) 
				if (sndMusic[i] != null)
						applyVolume(sndMusic[i], volumeSteps[playState[0][MEDIA_BGM]]);
		}

		if (sndEffect != null)
		{
			for (i = 0; i < sndEffect.length; i++) 
				if (sndEffect[i] != null) 
						applyVolume(sndEffect[i], volumeSteps[playState[0][MEDIA_SFX]]);
						
		}
	}

	private void setSoundSlot(int index, int type,int mediaSlot) {
		soundStop(mediaSlot);
		// Stops the previous occupant before recording the new slot and loop count.
		playState[2][mediaSlot] = (byte) index;
		playState[3][mediaSlot] = (byte) type;
	}

	public final void soundPlay(int index,int mediaType) {
			if(mediaType == MEDIA_BGM){
				if(index >= 0 && index < musicSlots)
				{
					// Both indices change only on music tracks in range. soundRun replays
					// currentIndex as BGM.
					previousIndex = this.currentIndex;
					this.currentIndex = index;
					// Replaying the track already in the slot does nothing.
					if(playState[2][MEDIA_BGM] == MUSIC_NONE || index != playState[2][MEDIA_BGM])
					{
						// The slot is recorded and the player made before the mute check, so a
						// muted track still resumes from soundShowNotify once unmuted.
						setSoundSlot(index,-1,MEDIA_BGM);
						soundStop(MEDIA_BGM);
						
					
						if(previousIndex != index){
							// The previous track's player is closed and dropped, so the next play
							// of that index creates a new player.
							if(sndMusic[previousIndex] != null){
								closePlayer(sndMusic[previousIndex]);
								sndMusic[previousIndex] = null;
							}
						}
                          
						if (sndMusic[index] == null)
							sndMusic[index] = createPlayer(resourcePrefix + index+ ".mid", CWAMediaControl.FM_MIDI);
						if (isMuted(MEDIA_BGM))
							return;
						setSoundSlot(index, -1, MEDIA_BGM);
						startPlayer(sndMusic[index], MEDIA_BGM, -1,false,true);
											
					}
				}
				else if((index == MUSIC_STOP) || (index == MUSIC_NONE))
					setSoundSlot(MUSIC_NONE, -1, MEDIA_BGM);
				
			}else if(mediaType == MEDIA_SFX){
				// Muted effects return before the slot is updated, so the previous effect stays
				// selected.
				if(index >= 0 && index < effectSlots)
				{
					if (isMuted(MEDIA_SFX))
						return;
					// The same effect twice in a row is ignored until a different one plays.
					if(playState[2][MEDIA_SFX] == MUSIC_NONE || index != playState[2][MEDIA_SFX])
					{
						soundStop(MEDIA_SFX);
						if (sndEffect[index] == null)
							sndEffect[index] = createPlayer(resourcePrefix + index+".amr", CWAMediaControl.FM_AMR);
						setSoundSlot(index, 1, MEDIA_SFX);
						startPlayer(sndEffect[index], MEDIA_SFX, 1,false,false);
											
					}
				}
				else if((index == MUSIC_STOP) || (index == MUSIC_NONE))
					setSoundSlot(MUSIC_NONE, 1, MEDIA_SFX);
			}
			
	}

	public final void soundStop(int mediaType) {
		switch(mediaType)
		{
			case MEDIA_SFX:{
				if (playState[2][MEDIA_SFX] >= 0)
					stopPlayer(sndEffect[playState[2][MEDIA_SFX]],false);
				
			}break;
			case MEDIA_BGM:{
				if (playState[2][MEDIA_BGM] >= 0 )
					stopPlayer(sndMusic[playState[2][MEDIA_BGM]],true);		    
			}break;
		}
	}
    
	public final void soundHideNoify(){	    
	    soundStop(MEDIA_SFX);
	    soundStop(MEDIA_BGM);	    
	}
	public final void soundShowNotify(){	
	    boolean isClear =false;
	    // S60 resumes in place; other platforms restart the track from the beginning.
	    if(platformType == CWAMediaControl.S60)
	    	isClear =true;
	    if (playState[2][MEDIA_BGM] != MUSIC_NONE ){
	    		
		    startPlayer(sndMusic[ playState[2][MEDIA_BGM]],MEDIA_BGM,playState[3][MEDIA_BGM],isClear,true);	    
	    }
	    if (playState[2][MEDIA_SFX] != MUSIC_NONE ){
		    startPlayer(sndEffect[ playState[2][MEDIA_SFX]],MEDIA_SFX,playState[3][MEDIA_SFX],isClear,false);	    
	    }	    
	}
	public final int getMediaMaxLevel(int type){	    	   
	    return playState[1][type];
	}
	public final int getMediaCurLevel(int type){
	    return playState[0][type];
	}

	public final void soundRun() {
		// One replay attempt per flag; the flag is cleared afterwards.
		if(resumePending){
			soundPlay(currentIndex, MEDIA_BGM);
			resumePending=false;
		}
      
	}

	public final int getNowIndex(){
		return currentIndex;
	}
	
	
	public final int getPerIndex(){
	    return previousIndex;
	}
}
