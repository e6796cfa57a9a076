/*
 * Seeds the framework's EMS rows in a Parameters table and writes static fields from a map of
 * Field to value. update inserts three EMS parameters, guarded by a static flag so that later
 * calls do nothing. updateEMS sets each field and, for fields of a class named XConfig, also saves
 * the value in Parameters under the field's name; loadEMS only sets the fields. Each entry's
 * failure is caught on its own, so one bad entry does not stop the rest.
 */
package com.belvara.xoom.core;

import com.belvara.xoom.models.db.Parameters;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class XOOMDBUpdater {

    /**
     * The flag is set before the inserts run, so a seeding whose inserts fail is not tried again.
     */
    private static boolean isPerform;

    public static void update(DBInterface.UserInterface ui){
        if(!isPerform) new XOOMDBUpdater(ui);
    }
    public static void updateEMS(DBInterface.UserInterface ui, HashMap<Field,Object> newValue){
        new XOOMDBUpdater("").emsUpdate(ui,newValue);
    }
    public static void loadEMS(HashMap<Field,Object> newValue){
        new XOOMDBUpdater("").emsLoad(newValue);
    }

    private XOOMDBUpdater(DBInterface.UserInterface ui){
        isPerform=true;
        updater(ui);
    }
    /**
     * Builds an instance without running the seeding; the String argument only selects this
     * overload.
     */
    private XOOMDBUpdater(String hacker){ }

    private void updater(DBInterface.UserInterface ui){
        // Each insert is skipped when a row with that ID already exists, so stored values such as
        // an existing EMSStatus are kept.
        insertXOOMParameter(ui,"EMSStatus","0","EMS Field");
        insertXOOMParameter(ui,"EMSMessageTitle","","EMS Field");
        insertXOOMParameter(ui,"EMSMessageContent","","EMS Field");
    }

    private void emsUpdate(DBInterface.UserInterface ui, HashMap<Field,Object> newValue){
        for (Map.Entry<Field, Object> entry : newValue.entrySet()) {
            try {
                Field field=entry.getKey();
                Object mValue=entry.getValue();
                if(ui!=null) {
                    // Field.toString ends with the declaring class and field name joined by dots.
                    // For example, "public static int a.b.XConfig.Mode" yields "XConfig" as the
                    // second-last piece and "Mode" as the last, and "Mode" becomes the parameter
                    // ID.
                    String[] isDBExists = field.toString().split("\\.");
                    if (isDBExists[isDBExists.length - 2].equals("XConfig")) {
                        // A null value makes toString throw, and the catch below skips the rest of
                        // that entry, including the field write.
                        updateXOOMParameter(ui, isDBExists[isDBExists.length - 1], mValue.toString());
                    }
                }
                // This runs even when ui is null, so the field is updated in memory without
                // touching the database.
                setFinalStatic(field,mValue);
            } catch (Exception ignored) { ignored.getMessage(); }
        }
    }
    private void emsLoad(HashMap<Field,Object> newValue){
        for (Map.Entry<Field, Object> entry : newValue.entrySet()) {
            try {
                setFinalStatic(entry.getKey(),entry.getValue());
            } catch (Exception ignored) { ignored.getMessage(); }
        }
    }

    void setFinalStatic(Field field, Object newValue) throws Exception{
        // A null receiver means only a static field can be written. Any failure propagates to the
        // caller's catch.
        field.setAccessible(true);
        field.set(null, newValue);
    }
    private void insertXOOMParameter(DBInterface.UserInterface ui,String ID,String Value,String Desc){
        try {
            if(ui.count("SELECT COUNT(*) FROM Parameters WHERE ID='" + ID + "'").intValue()==0){
                Parameters p=new Parameters();
                p.ID=ID;
                p.Value=Value;
                p.Description=Desc;
                ui.insert(p);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }
    private void updateXOOMParameter(DBInterface.UserInterface ui,String ID,String Value){
        try {
            Parameters p=ui.getData(Parameters.class,"SELECT * FROM Parameters WHERE ID='" + ID + "'");
            // When no row exists yet, falls back to inserting one with the EMS description.
            if(p==null) insertXOOMParameter(ui,ID,Value,"EMS Field");
            else {
                p.Value=Value;
                ui.update(p);
            }
        }catch (Exception e){
            e.getMessage();
        }
    }
}
