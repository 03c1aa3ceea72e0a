package re.usto.udrive.utils;

public class UdriveVar {
    public static String pathSeparator = "_PATH_SEPARATOR_";
    public static String fileSeparator = "_FILE_SEPARATOR_";

    /**
     * Every endpoint below is concatenated from server once, at class initialisation. Reassigning
     * server later does not change them. The system property udrive.server, when set, points them
     * at another server.
     */
    public static String server = System.getProperty("udrive.server", "https://drive.example/store");
    public static String login = UdriveVar.server + "/rest/login";
    public static String logout = UdriveVar.server + "/rest/logout/";
    public static String getFolder = UdriveVar.server + "/rest/file/listFiles/";
    public static String udriveAviability = UdriveVar.server + "/rest/availability/check/";
    public static String udriveBackup = UdriveVar.server + "/rest/file/backup/id";
    public static String udriveDownload = UdriveVar.server + "/rest/file/download/";
    public static String udriveAutentication = UdriveVar.server + "/rest/login";
    public static String deleteFile = UdriveVar.server + "/rest/file/delete";
    public static String publicLink = UdriveVar.server + "/rest/file/publicLink/";
    public static String urlPublicLink = UdriveVar.server + "/faces/publicFile.xhtml?code=";
    public static String userShare = UdriveVar.server + "/rest/file/share";

}
