package dk.velberel.bnet.utils.NBToolbox;

public class StringUtil {

    /**
     * The text before the first space, e.g. "Ida Hansen" gives "Ida"; null gives "".
     */
    public static String getFirstName(String name) {
        return name == null ? "" : name.trim().split(" ")[0];
    }
}
