package dk.velberel.bnet.utils.NBToolbox;

public class StringUtil {

    /**
     * The text before the first space, e.g. "Ida Hansen" gives "Ida"; null gives "".
     */
    public static String getFirstName(String name) {
        return name == null ? "" : name.trim().split(" ")[0];
    }

    /**
     * The name in its possessive form for the language: Danish "Idas"/"Jonas'", else "Ida's"/"Jonas'".
     */
    public static String getPlurilizedName(String name, String lang) {
        if (name.matches(".*[sSxzZ]$")) {
            return name + "'";
        }
        return "da".equals(lang) ? name + "s" : name + "'s";
    }
}
