/*
 * Holds one media variant's number, type, file extension and download URL, all taken from the
 * constructor.
 */
package link.nesh.apps.media;

public class MediaInfo {
	
	public String m_sNum;
	public String m_sType;
	public String m_sExt;
	public String m_sDownloadUrl;
	
	/**
	 * Arguments come as number, extension, type, URL, so extension precedes type here.
	 */
	public MediaInfo(String aNum, String aExt, String aType, String aDownloadUrl) {
		m_sNum = "";
		m_sType = "";
		m_sExt = null;
		m_sDownloadUrl = null;
		
		m_sNum = aNum;
		m_sType = aType;
		m_sExt = aExt;
		m_sDownloadUrl = aDownloadUrl;
	}
	
}
