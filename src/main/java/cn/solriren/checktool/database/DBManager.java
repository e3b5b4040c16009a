/*
 * Declares an empty class in the database package, with no members.
 */
package cn.solriren.checktool.database;

public class DBManager {
}
