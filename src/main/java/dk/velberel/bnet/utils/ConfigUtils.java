package dk.velberel.bnet.utils;

public class ConfigUtils {

    /**
     * Features switched on per profile or child in AppConfigurationSettings, keyed by the constant's name.
     */
    public enum CustomerFeatureType {
        AUTO_TROANSLATION,
        CHILD_CONTACT,
        MEDICAL_RESULT,
        PLAYDATE,
        ROLLING_WEEK,
        contract_signing;

        public String getConfigKey() {
            return name();
        }
    }
}
