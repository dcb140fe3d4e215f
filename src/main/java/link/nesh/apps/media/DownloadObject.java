/*
 * Describes one download by video id, title and play time, with a status code that starts at zero
 * and optional media details.
 */
package link.nesh.apps.media;

public class DownloadObject {
	
	public String m_sVideoId;
	public String m_sTitle;
	public int m_nPlayTime;
	public int m_eStatus;
	public MediaInfo m_mediaInfo;
	
	public DownloadObject(String aId, String aTitle, int aPlaytime) {
		m_eStatus = 0;
		m_mediaInfo = null;
		
		m_sVideoId = aId;
		m_sTitle = aTitle;
		m_nPlayTime = aPlaytime;
	}
	
	/**
	 * Same as the three-argument form, but attaches the given media details, which may be null.
	 */
	public DownloadObject(String aId, String aTitle, int aPlaytime, MediaInfo aMediaInfo) {
		m_eStatus = 0;
		m_mediaInfo = null;
		
		m_sVideoId = aId;
		m_sTitle = aTitle;
		m_nPlayTime = aPlaytime;
		m_mediaInfo = aMediaInfo;
	}
	
}
