/*
 * Adds an integer version, a download path and update text to the DnAck fields, and is
 * Serializable so instances can be serialized.
 */
package net.bravatix.protocol;

import java.io.Serializable;

import net.bravatix.framework.common.DnAck;

public class DnCheckUpVersionProtocol extends DnAck implements Serializable {
	/**
	 * With defaults of 0 and "", every getter returns a non-null value unless a setter was given
	 * null.
	 */
	private int mUpdateVersion = 0;
	private String mDownApkPath = "";
	private String mUpdateInfo = "";

	public DnCheckUpVersionProtocol() {
		super();
	}

	public int getmUpdateVersion() {
		return mUpdateVersion;
	}

	public void setmUpdateVersion(int mUpdateVersion) {
		this.mUpdateVersion = mUpdateVersion;
	}

	public String getmDownApkPath() {
		return mDownApkPath;
	}

	public void setmDownApkPath(String mDownApkPath) {
		this.mDownApkPath = mDownApkPath;
	}

	public String getmUpdateInfo() {
		return mUpdateInfo;
	}

	public void setmUpdateInfo(String mUpdateInfo) {
		this.mUpdateInfo = mUpdateInfo;
	}
}
