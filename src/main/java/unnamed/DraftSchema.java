/*
 * Builds the SQL for the local draft table. The enum holds each column's name and position,
 * createTableSql lists the columns in that same order, and the two ALTER statements add the tags
 * and stickers columns to a table that lacks them.
 */
package unnamed;

public class DraftSchema {

    public static class DraftTable {
        /**
         * columnIndex equals the column's position in createTableSql, so it works as a cursor
         * index when every column is selected in table order; adding a column means keeping both
         * in step.
         */
        public enum DraftColumn {
            ID("_id",0),
            GROUP_ID("group_id",1),
            IMG_PATH("img_path",2),
            MSG("msg",3),
            W("w",4),
            H("h",5),
            LO("lo",6),
            LA("la",7),
            POI_LO("poi_lo",8),
            POI_LA("poi_la",9),
            POI_MSG("poi_msg",10),
            TAGS("tags",11),
            STICKERS("stickers",12);
            public final String columnName;
            public final int columnIndex;

            DraftColumn(String name,int index){
                this.columnName = name;
                this.columnIndex = index;
            }
        }

        public static String createTableSql(){
            StringBuilder sql = new StringBuilder();
            // IF NOT EXISTS makes the statement do nothing when the table already exists.
            sql.append("CREATE TABLE IF NOT EXISTS ").append("draft").append("(");
            sql.append(DraftColumn.ID.columnName).append(" INTEGER PRIMARY KEY, ");
            sql.append(DraftColumn.GROUP_ID.columnName).append(" INTEGER, ");
            sql.append(DraftColumn.IMG_PATH.columnName).append(" TEXT, ");
            sql.append(DraftColumn.MSG.columnName).append(" TEXT, ");
            sql.append(DraftColumn.W.columnName).append(" INTEGER, ");
            sql.append(DraftColumn.H.columnName).append(" INTEGER, ");
            sql.append(DraftColumn.LO.columnName).append(" INTEGER, ");
            sql.append(DraftColumn.LA.columnName).append(" INTEGER, ");
            sql.append(DraftColumn.POI_LO.columnName).append(" INTEGER, ");
            sql.append(DraftColumn.POI_LA.columnName).append(" INTEGER, ");
            sql.append(DraftColumn.POI_MSG.columnName).append(" TEXT, ");
            sql.append(DraftColumn.TAGS.columnName).append(" TEXT, ");
            sql.append(DraftColumn.STICKERS.columnName).append(" TEXT)");
            sql.append(";");
            return sql.toString();
        }

        /**
         * SQLite rejects adding a column that already exists, so each ALTER belongs only to
         * upgrading a table created without that column.
         */
        public static String addTagsColumnSql(){
            return "ALTER TABLE draft ADD COLUMN " + DraftColumn.TAGS.columnName + " TEXT ";
        }

        public static String addStickersColumnSql(){
            return "ALTER TABLE draft ADD COLUMN " + DraftColumn.STICKERS.columnName + " TEXT ";
        }
    }
}
