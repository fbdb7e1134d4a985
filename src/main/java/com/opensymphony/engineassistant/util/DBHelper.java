/*
 * Runs parameterized SQL on a connection looked up from a JNDI DataSource on each call. query
 * copies every row into an Object array, so the results outlive the closed connection, and update
 * returns the affected row count. Every checked exception is wrapped in RuntimeException.
 */
package com.opensymphony.engineassistant.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * 数据库访问工具，连接取自JNDI数据源jdbc/DefaultDS
 */
public class DBHelper {

	/**
	 * Each row is an Object array of column values in select order, index 0 for the first column;
	 * an empty result gives an empty list.
	 */
	public static List<Object[]> query(String sql, Object... args) {
		try (Connection con = getConnection(); PreparedStatement ps = prepare(con, sql, args); ResultSet rs = ps.executeQuery()) {
			List<Object[]> rows = new ArrayList<Object[]>();
			// The column count is read once from metadata, so every row array has the same length.
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] row = new Object[n];
				for (int i = 0; i < n; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
			return rows;
		} catch (Exception e) {
			// Lookup and SQL failures surface unchecked, with the original exception as the cause.
			throw new RuntimeException(e);
		}
	}

	public static int update(String sql, Object... args) {
		try (Connection con = getConnection(); PreparedStatement ps = prepare(con, sql, args)) {
			return ps.executeUpdate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A new InitialContext lookup happens on every call and nothing is cached; the caller's
	 * try-with-resources closes the connection.
	 */
	private static Connection getConnection() throws Exception {
		return ((DataSource) new InitialContext().lookup("jdbc/DefaultDS")).getConnection();
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... args) throws Exception {
		PreparedStatement ps = con.prepareStatement(sql);
		// args[i] binds to placeholder i + 1, so arguments must follow the placeholder order in
		// the SQL.
		for (int i = 0; i < args.length; i++) {
			ps.setObject(i + 1, args[i]);
		}
		return ps;
	}
}
