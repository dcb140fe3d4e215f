/*
 * Holds one playlist's id, name, item count, description, create and modify times and thumbnail
 * URLs.
 */
package link.nesh.apps.media;

public class PlaylistObject {
	
	public String m_sId;
	public String m_sName;
	public int m_nListCount;
	public String m_sDescription;
	public long m_nCreateDate;
	public long m_nModifyDate;
	
	public String[] m_aThumbUrl;
	
	public PlaylistObject() {
		m_nListCount = 0;
		m_aThumbUrl = null;
	}

	/**
	 * Returns the name alone, which is null if it was never set.
	 */
	@Override
	public String toString() {
		return m_sName;
	}
}
