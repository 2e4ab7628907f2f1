/*
 * Wraps a byte array as a serializable java.sql.Blob through SerialBlob.
 */
package net.wm.common.impl;

import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

/**
 * 由byte[]生成的Blob
 */
@SuppressWarnings("serial")
public class BlobImpl extends SerialBlob {

	public BlobImpl(byte[] bytes) throws SQLException {
		super(bytes);
	}
}
