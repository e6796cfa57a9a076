/*
 * Holds one key-value setting, which Gson maps from the lowercase JSON keys key and value, and
 * builds INSERT OR REPLACE text for one setting or for a list.
 */
package com.belvara.otocare.models.db;

import com.belvara.otocare.codes.DBUtil;
import com.belvara.xoom.annotations.PK;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Setting {
    @SerializedName("key")
    @PK
    public String Key;
    @SerializedName("value")
    public String Value;

    public String getInsertOrReplaceQuery() {
        return String.format("INSERT OR REPLACE INTO Setting (" +
                "Key, " +
                "Value) VALUES (" +
                "%s, %s" +
                ")",

                DBUtil.parseString(this.Key),
                DBUtil.parseString(this.Value)
        );
    }

    /**
     * The first setting supplies the header and column list, and each later one appends , (key,
     * value); two settings give one statement with two tuples, and an empty list gives an empty
     * string.
     */
    public static String getInsertOrReplaceQuery(ArrayList<Setting> listSetting) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < listSetting.size(); i++) {
            Setting setting = listSetting.get(i);
            if (0 == i)
                builder.append(setting.getInsertOrReplaceQuery());
            else
                builder.append(
                        String.format(", (%s, %s)",
                                DBUtil.parseString(setting.Key),
                                DBUtil.parseString(setting.Value)
                        )
                );
        }
        return builder.toString();
    }
}
