/*
 * Wraps a string as a serializable java.sql.Clob through SerialClob's char-array constructor.
 */
package net.wm.common.impl;

import java.sql.SQLException;

import javax.sql.rowset.serial.SerialClob;

/**
 * 由String生成的Clob
 */
@SuppressWarnings("serial")
public class ClobImpl extends SerialClob {

	public ClobImpl(String str) throws SQLException {
		super(str.toCharArray());
	}
}
