/*
 * Realm model for one camera file known to the sync. Its absolute path is the primary key, so each
 * path is stored once. It also holds the user id, the file's last-modified time in milliseconds,
 * and a sync flag stored as false when the row is created.
 */
package re.usto.udrive.observedFiles;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class ObservedFile extends RealmObject implements Serializable
{

	@PrimaryKey
	private String url;
	private Integer uid;
	private long lastModified;
	private Boolean sync;

	public Integer getUid()
	{
		return uid;
	}

	public void setUid(Integer uid)
	{
		this.uid = uid;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public long getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}

	public Boolean getSync()
	{
		return sync;
	}

	public void setSync(Boolean sync)
	{
		this.sync = sync;
	}
}
