/*
 * Pairs a playlist id with its media objects; the list is null until assigned.
 */
package link.nesh.apps.media;

import java.util.List;

public class PlaylistItemObjectArray {
	
	public String m_sPlaylistId;
	public List<MediaObject> m_lstMediaObject;

	public PlaylistItemObjectArray() {
		m_lstMediaObject = null;
	}

}
