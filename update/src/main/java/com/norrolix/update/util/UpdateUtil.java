/*
 * Static helpers for an updater that reads component version lists, unpacks archives and maps file
 * paths between the installation directory TaskMetaData.dmHome and the update directory
 * TaskMetaData.updateDirPath. Version lists come from a plain XML file or from an entry inside a
 * zip, keyed by the upper-cased component name. Extraction sends each entry name through
 * resolveZipEntry, so no file is written outside the target folder. Most other methods share
 * TaskMetaData's static state: setVersionToCompMap fills compInfoMap from dmComponentVersions and
 * updateComponentVersions, which must already be loaded; showSelectUpdateCompErrorStr,
 * getSelectUpdateCompInfoStrs and writeServerZip then read those CompInfo entries. setLogPath,
 * removeParentPath, transUpdatePath and setUpdateFileStatus need dmHome and updateDirPath set
 * first.
 */
package com.norrolix.update.util;

import com.norrolix.update.data.Constant;
import com.norrolix.update.data.TaskMetaData;
import com.norrolix.update.model.CompInfo;
import com.norrolix.update.model.ComponentVersion;
import com.norrolix.update.model.UpdateFile;
import com.norrolix.update.other.i18n.Messages;
import com.norrolix.update.other.util.FileUtil;
import com.norrolix.update.other.util.MD5Util;
import com.norrolix.update.other.util.StringUtil;
import com.norrolix.update.other.util.SystemUtil;
import com.norrolix.update.other.xml.XMLHandlerFactory;
import com.norrolix.update.other.xml.XMLReader;
import com.norrolix.update.other.xml.XMLWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Holds no fields of its own; all shared state is read from or written to TaskMetaData's static
 * fields.
 */
public class UpdateUtil {

    /**
     * Adds no check of its own to getVersionFromXml, so an empty map means the file is null,
     * missing, a directory, not named .xml, or has no child nodes.
     */
    public static Map<String, ComponentVersion> validateUpdateXml(File updateXmlFile) {
        return getVersionFromXml(updateXmlFile);
    }

    /**
     * Reads server.xml from uninstall/lib/server.zip under the given root, the archive that
     * writeServerZip produces; an absent archive or one without that entry gives an empty map.
     */
    public static Map<String, ComponentVersion> validateDMHOME(String dmHomePkgPath) {
        File serverInfoFile = new File(dmHomePkgPath + SystemUtil.FILE_SEPARATOR + "uninstall" + SystemUtil.FILE_SEPARATOR + "lib" + SystemUtil.FILE_SEPARATOR + "server.zip");
        return getVersionFromZip(serverInfoFile, "server.xml");
    }

    /**
     * An IOException while hashing is printed and reported as false, so an unreadable file is
     * treated the same as a digest mismatch.
     */
    public static boolean validateMd5(File file, String MD5) {
        try {
            return StringUtil.equals(MD5Util.getFileMD5String(file), MD5);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Extracts every entry into the folder that holds the archive itself, not into a separate
     * directory. Nothing is returned: a failed open, an entry rejected by resolveZipEntry or a
     * write error is only printed, and the loop stops at that entry.
     */
    public static void unZip(File file, boolean isDel) {
        InputStream is = null;
        OutputStream os = null;
        // The target is the archive's own parent folder; mkdirs does nothing harmful when it
        // already exists.
        File updateDirFile = new File(file.getParent());
        updateDirFile.mkdirs();
        ZipFile zipFile = null;
        // Set only after the last entry is written, so an IOException part way through keeps the
        // archive on disk even when isDel is true.
        boolean extracted = false;
        try {
            try {
                zipFile = new ZipFile(file);
            }
            catch (IOException e) {
                e.printStackTrace();
                return;
            }
            for (Enumeration<? extends ZipEntry> zipEntries = zipFile.entries(); zipEntries.hasMoreElements();) {
                ZipEntry entry = zipEntries.nextElement();
                if (entry.isDirectory()) {
                    File entryDir = resolveZipEntry(updateDirFile, entry.getName());
                    entryDir.mkdirs();
                } else {
                    File entryFile = resolveZipEntry(updateDirFile, entry.getName());
                    // Parents are created here too because an archive need not list a directory
                    // entry before the files inside it.
                    if (!entryFile.getParentFile().exists()) {
                        entryFile.getParentFile().mkdirs();
                    }
                    is = zipFile.getInputStream(entry);
                    os = new FileOutputStream(entryFile);
                    FileUtil.copy(is, os);
                    // Each pair of streams is closed before the next entry opens, so only one pair
                    // is open at a time; the finally block closes the last pair again in case the
                    // loop left by exception.
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                }
            }
            extracted = true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closing errors are swallowed so that the deletion step below still runs.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
            }
            catch (IOException e) {
            }
            // remove the archive after a complete extraction if requested
            if (isDel && extracted) {
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * The File is built by string concatenation, then its canonical path must equal the base or
     * start with the base plus a separator. With base /opt/u, "lib/a.jar" resolves to
     * /opt/u/lib/a.jar and passes, while "../etc/x" resolves to /opt/etc/x and throws. The added
     * separator stops a sibling such as /opt/u2/x from matching /opt/u. The returned File is the
     * uncanonical one.
     */
    private static File resolveZipEntry(File baseDir, String entryName) throws IOException {
        File entryFile = new File(baseDir.getPath() + SystemUtil.FILE_SEPARATOR + entryName);
        String basePath = baseDir.getCanonicalPath();
        String entryPath = entryFile.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return entryFile;
    }

    /**
     * Each child of the root element yields one ComponentVersion from its name, version, size and
     * md5 attributes. Unlike getVersionFromZip the values are stored untrimmed. Because the key is
     * upper-cased, "server" and "SERVER" collide and the later node wins.
     */
    public static Map<String, ComponentVersion> getVersionFromXml(File xmlFile) {
        Map<String, ComponentVersion> map = new HashMap<String, ComponentVersion>();
        if (xmlFile == null || xmlFile.isDirectory() || !xmlFile.exists()) {
            return map;
        }
        // The extension test ignores case, so "update.XML" is accepted.
        if (!FileUtil.getFileExtension(xmlFile.getName()).equalsIgnoreCase("xml")) {
            return map;
        }
        XMLReader xmlReader = XMLHandlerFactory.getXMLReader();
        Object updateXml = xmlReader.parse(xmlFile);
        Object rootElement = xmlReader.getRootElement(updateXml);
        List<Object> updateNodes = xmlReader.getChildNodes(rootElement);
        for (Object obj : updateNodes) {
            String typeName = xmlReader.getAttributeValue(obj, "name");
            String version = xmlReader.getAttributeValue(obj, "version");
            String size = xmlReader.getAttributeValue(obj, "size");
            String md5 = xmlReader.getAttributeValue(obj, "md5");
            map.put(typeName.toUpperCase(), new ComponentVersion(typeName.toUpperCase(), version, size, md5));
        }
        return map;

    }

    /**
     * Reads only the entry whose full name equals fileName, so "conf/server.xml" does not match
     * "server.xml". Returns an empty map for a null, missing or directory file, a blank fileName
     * or an archive that cannot be opened. An IOException while reading keeps whatever was already
     * added.
     */
    public static Map<String, ComponentVersion> getVersionFromZip(File file, String fileName) {
        ZipFile zipFile = null;
        Map<String, ComponentVersion> map = new HashMap<String, ComponentVersion>();
        if (file == null || file.isDirectory() || !file.exists()) {
            return map;
        }
        // Blank or whitespace-only names are refused before the archive is opened.
        if (StringUtil.isEmpty(StringUtil.trimToEmpty(fileName))) {
            return map;
        }
        try {
            try {
                zipFile = new ZipFile(file);
            }
            catch (IOException e) {
                e.printStackTrace();
                return map;
            }
            for (Enumeration<? extends ZipEntry> zipEntries = zipFile.entries(); zipEntries.hasMoreElements();) {
                ZipEntry entry = zipEntries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                if (entry.getName().equals(fileName)) {
                    XMLReader xmlReader = XMLHandlerFactory.getXMLReader();
                    // InputStreamReader without a charset decodes the entry with the platform
                    // default charset.
                    Object updateXml = xmlReader.parse(new InputStreamReader(zipFile.getInputStream(entry)));
                    Object rootElement = xmlReader.getRootElement(updateXml);
                    List<Object> updateNodes = xmlReader.getChildNodes(rootElement);
                    for (Object obj : updateNodes) {
                        // Values are trimmed before storing, so " 8.1 " and "8.1" compare equal
                        // later in showSelectUpdateCompErrorStr.
                        String typeName = StringUtil.trimToEmpty(xmlReader.getAttributeValue(obj, "name"));
                        String version = StringUtil.trimToEmpty(xmlReader.getAttributeValue(obj, "version"));
                        String size = StringUtil.trimToEmpty(xmlReader.getAttributeValue(obj, "size"));
                        String md5 = StringUtil.trimToEmpty(xmlReader.getAttributeValue(obj, "md5"));
                        // Upper-casing the key matches the upper-case names used in compInfoMap
                        // and getCompZhStr.
                        map.put(typeName.toUpperCase(), new ComponentVersion(typeName.toUpperCase(), version, size, md5));
                    }
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            }
            catch (IOException e) {
            }
        }
        return map;
    }

    /**
     * Returns the first path segment: with "/" as separator, "bin/dm.ini" gives "bin". A path with
     * no separator, such as a top-level file, gives "" rather than the whole string.
     */
    public static String getCompDirName(String path) {
        int index = path.indexOf(SystemUtil.FILE_SEPARATOR);
        if (index != -1) {
            return path.substring(0, index);
        }
        return "";
    }

    /**
     * Returns the part after the last separator, so "a/b/c.zip" gives "c.zip"; with no separator
     * the result is "", not the input.
     */
    public static String getZipFileName(String zipFilePath) {
        int index = zipFilePath.lastIndexOf(SystemUtil.FILE_SEPARATOR);
        if (index != -1) {
            return zipFilePath.substring(index + 1);
        }
        return "";
    }

    /**
     * Cuts by length alone, without checking the prefix, so the path must start with the chosen
     * root plus exactly one separator. With updateDirPath "/u/42" (5 chars), "/u/42/bin/x" becomes
     * substring(6) = "bin/x". A path no longer than the root plus one character throws
     * StringIndexOutOfBoundsException.
     */
    public static String removeParentPath(String path, boolean isUpdate) {
        if (isUpdate) {
            int length = TaskMetaData.updateDirPath.length();
            return path.substring(length + 1);
        } else {
            int length = TaskMetaData.dmHome.length();
            return path.substring(length + 1);
        }
    }

    /**
     * Matches the five upper-case component keys exactly and case-sensitively; any other string,
     * including "server", gives "".
     */
    public static String getCompZhStr(String compStr) {
        if (compStr.equals("SERVER")) {
            return Messages.getMessage("update.console.compname.server");
        } else if (compStr.equals("CLIENT")) {
            return Messages.getMessage("update.console.compname.client");
        } else if (compStr.equals("DRIVERS")) {
            return Messages.getMessage("update.console.compname.drivers");
        } else if (compStr.equals("DOC")) {
            return Messages.getMessage("update.console.compname.doc");
        } else if (compStr.equals("SAMPLES")) {
            return Messages.getMessage("update.console.compname.samples");
        }
        return "";
    }

    /**
     * Walks the tree depth first and appends into the caller's list, which is also returned. A
     * file qualifies when the text from its last dot starts with .ini, .desktop, .directory or
     * .sh; "a.ini.bak" does not qualify because its last extension is ".bak". A missing path adds
     * nothing.
     */
    public static List<File> getAllFileFromDir(List<File> fileList, File dirFile) {
        if (dirFile.exists()) {
            if (dirFile.isDirectory()) {
                // The recursive results are not used because every level appends into the same
                // list.
                for (File file : dirFile.listFiles()) {
                    getAllFileFromDir(fileList, file);
                }
                return fileList;
            } else {
                String fileName = dirFile.getName();
                int dotIndex = fileName.lastIndexOf(".");
                if (dotIndex != -1) {
                    String fileType = fileName.substring(dotIndex, fileName.length());
                    if (fileType.startsWith(".ini") || fileType.startsWith(".desktop") || fileType.startsWith(".directory") || fileType.startsWith(".sh")) {
                        fileList.add(dirFile);
                    }
                }
            }
        }
        return fileList;
    }

    /**
     * Same extension test as getAllFileFromDir but only for files directly inside dirFile,
     * collected into a new list; subfolders are not entered.
     */
    public static List<File> getFileFromDir(File dirFile) {
        List<File> fileList = new ArrayList<File>();
        if (dirFile.exists()) {
            for (File file : dirFile.listFiles()) {
                if (file.isFile()) {
                    String fileName = file.getName();
                    int dotIndex = fileName.lastIndexOf(".");
                    if (dotIndex != -1) {
                        String fileType = fileName.substring(dotIndex, fileName.length());
                        if (fileType.startsWith(".ini") || fileType.startsWith(".desktop") || fileType.startsWith(".directory") || fileType.startsWith(".sh")) {
                            fileList.add(file);
                        }
                    }
                }
            }
            return fileList;
        } else {
            return fileList;
        }
    }

    /**
     * Uses a millisecond timestamp, so two calls within the same millisecond return the same path.
     * The path is given in File's normal form (a dmHome ending in a separator gives no "//"), since
     * removeParentPath and transUpdatePath cut the paths of the files listed under it by its length.
     */
    public static String getTmpDirForUpdate(String dmHome) {
        String timestampStr = String.valueOf(new Date().getTime());
        return new File(dmHome + SystemUtil.FILE_SEPARATOR + "uninstall" + SystemUtil.FILE_SEPARATOR + "update" + SystemUtil.FILE_SEPARATOR + timestampStr).getPath();
    }

    /**
     * Returns true only when updateDir did not exist and was created, the archive exists and every
     * entry was extracted. Unlike unZip it extracts into the given directory and never deletes the
     * archive. getTmpDirForUpdate supplies a timestamped directory that normally does not exist
     * yet.
     */
    public static boolean unZipUpdateZip(String updateZipFilePath, String updateDir) {
        InputStream is = null;
        OutputStream os = null;
        File updateDirFile = new File(updateDir);
        // mkdirs returns false when the directory already exists, so a reused target is refused
        // before anything is written into it.
        boolean flag = updateDirFile.mkdirs();
        if (!flag) {
            return false;
        }
        File updateZipFile = new File(updateZipFilePath);
        if (!updateZipFile.exists()) {
            return false;
        }
        ZipFile zipFile = null;
        try {
            try {
                zipFile = new ZipFile(updateZipFile);
            }
            catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            for (Enumeration<? extends ZipEntry> zipEntries = zipFile.entries(); zipEntries.hasMoreElements();) {
                ZipEntry entry = zipEntries.nextElement();
                if (entry.isDirectory()) {
                    File entryDir = resolveZipEntry(updateDirFile, entry.getName());
                    entryDir.mkdirs();
                } else {
                    File entryFile = resolveZipEntry(updateDirFile, entry.getName());
                    if (!entryFile.getParentFile().exists()) {
                        entryFile.getParentFile().mkdirs();
                    }
                    is = zipFile.getInputStream(entry);
                    os = new FileOutputStream(entryFile);
                    FileUtil.copy(is, os);
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                }
            }
            // Returning from the try block still runs the finally block below, which closes the
            // archive.
            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * Replaces each compInfoMap value with a fresh CompInfo holding both versions and, when known,
     * the size from the update package; fields set on the previous object are not carried over.
     * Each put reuses a key from the loop, so the key set does not grow while it is being
     * iterated.
     */
    public static void setVersionToCompMap() {
        Map<String, CompInfo> compInfoMap = TaskMetaData.compInfoMap;
        for (String key : compInfoMap.keySet()) {
            CompInfo compInfo = new CompInfo(key);
            String updateVersion = getVersionFromVersionObj(key, false);
            String dmVersion = getVersionFromVersionObj(key, true);
            compInfo.setDmVersion(StringUtil.trimToEmpty(dmVersion));
            compInfo.setUpdateVersion(StringUtil.trimToEmpty(updateVersion));
            ComponentVersion versionObj = TaskMetaData.updateComponentVersions.getVersionsMap().get(key);
            if (versionObj != null) {
                // The size comes only from the update package; a component absent from it keeps
                // CompInfo's default size.
                compInfo.setCompSize(versionObj.getCompSize());
            }
            compInfoMap.put(key, compInfo);
        }
    }

    /**
     * true reads the installed versions in dmComponentVersions, false reads the update package's
     * updateComponentVersions; compName must match their upper-case keys, and an unknown name
     * gives "".
     */
    public static String getVersionFromVersionObj(String compName, boolean server) {
        if (server) {
            ComponentVersion versionObj = TaskMetaData.dmComponentVersions.getVersionsMap().get(compName);
            if (versionObj != null) {
                return versionObj.getVersion();
            }
            return "";
        } else {
            ComponentVersion versionObj = TaskMetaData.updateComponentVersions.getVersionsMap().get(compName);
            if (versionObj != null) {
                return versionObj.getVersion();
            }
            return "";
        }
    }

    /**
     * Uses the same length arithmetic as removeParentPath, then prepends the other root. With
     * dmHome "/opt/dm" (7 chars) and updateDirPath "/opt/dm/uninstall/update/42", "/opt/dm/bin/x"
     * becomes "bin/x" and then "/opt/dm/uninstall/update/42/bin/x"; false maps that result back.
     */
    public static String transUpdatePath(String path, boolean isDmToUpdate) {
        if (isDmToUpdate) { // installation path -> update directory path
            int length = TaskMetaData.dmHome.length();
            return TaskMetaData.updateDirPath + SystemUtil.FILE_SEPARATOR + path.substring(length + 1);
        } else { // update directory path -> installation path
            int length = TaskMetaData.updateDirPath.length();
            return TaskMetaData.dmHome + SystemUtil.FILE_SEPARATOR + path.substring(length + 1);
        }
    }

    /**
     * logInfo must not be empty, because charAt(-1) on "" throws StringIndexOutOfBoundsException.
     * The newline is added only when missing, so each call ends one line. Write errors are
     * printed, not thrown, so a failed log write does not stop the caller.
     */
    public static void writeLog(String logInfo, String logFilePath) {
        if (logInfo.charAt(logInfo.length() - 1) != '\n') {
            logInfo += "\n";
        }
        File logFile = new File(logFilePath);
        try {
            FileUtil.writeText(logFile, logInfo, true);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one log row with the columns in the same order as getUpdateFileTitleFormatStr:
     * result, file type, file name, destination path and error text, each padded to a fixed width.
     */
    public static String getUpdateFileFormatStr(UpdateFile updateFile) {
        return StringUtil.formatString("%-20s%-20s%-40s%-60s%-40s", updateFile.isOK() ? Messages.getMessage("update.util.update_util.success") : Messages.getMessage("update.util.update_util.fail"), updateFile.getFileTypeZhStr(),
                updateFile.getFileName(), updateFile.getDesFilePath(), StringUtil.trimToEmpty(updateFile.getErrorInfo()));
    }

    /**
     * Joins the five header captions, with a run of dashes before each caption after the first.
     */
    public static String getUpdateFileTitleFormatStr() {
        return StringUtil.formatString("%s%s%s%s%s", Messages.getMessage("update.console.log.head.issuccess"), "----------" + Messages.getMessage("update.console.log.head.updateaction"), "----------" + Messages.getMessage("update.console.log.head.filename"), "----------" + Messages.getMessage("update.console.log.head.filepath"), "----------" + Messages.getMessage("update.console.log.head.errorinfo"));
    }

    /**
     * Returns "" when the component is not installed, when the versions are acceptable, or when
     * either version is not an integer once dots and "V" are removed ("V8.1.2" gives 812, which
     * is). The versions themselves are compared part by part.
     */
    public static String showSelectUpdateCompErrorStr(CompInfo compInfo) {
        String compName = compInfo.getCompName();
        // These stripped forms are used only for the emptiness and integer tests; the part-by-part
        // comparison below splits the original strings.
        String updateVersionStr = compInfo.getUpdateVersion().replace(".", "").replace("V", "");
        String dmVersionStr = compInfo.getDmVersion().replace(".", "").replace("V", "");
        // An empty installed version means the component is not installed, so nothing is reported
        // whatever the package holds.
        if (!StringUtil.isEmpty(dmVersionStr)) {
            if (StringUtil.isEmpty(updateVersionStr)) { // component missing from the update package
                return MessageFormat.format(Constant.SELECT_UPDATE_COMP_ERROR_INFO_FORMAT_1, getCompZhStr(compName));
            } else {
                // When either stripped version is not an integer, no message is produced and the
                // selection is allowed.
                if (StringUtil.isInteger(updateVersionStr) && StringUtil.isInteger(dmVersionStr)) {
                    // Compared part by part up to the first that differs, so 8.2.0 is newer than
                    // 8.1.10; a missing part counts as 0.
                    String[] updateParts = compInfo.getUpdateVersion().replace("V", "").split("\\.");
                    String[] dmParts = compInfo.getDmVersion().replace("V", "").split("\\.");
                    int updateVersionInt = 0;
                    int dmVersionInt = 0;
                    // The loop ends at the first part that differs. With update "8.1" and
                    // installed "8.1.2", parts 0 and 1 match, part 2 compares the missing 0 with
                    // 2, and FORMAT_3 is returned. Equal versions run out of parts with both
                    // values equal and give "".
                    for (int i = 0; updateVersionInt == dmVersionInt && i < Math.max(updateParts.length, dmParts.length); i++) {
                        // An empty part such as the middle of "8..1" also counts as 0.
                        updateVersionInt = i < updateParts.length && !updateParts[i].isEmpty() ? Integer.valueOf(updateParts[i]) : 0;
                        dmVersionInt = i < dmParts.length && !dmParts[i].isEmpty() ? Integer.valueOf(dmParts[i]) : 0;
                    }
                    if (updateVersionInt < dmVersionInt) { // update version is older than the installed one
                        return MessageFormat.format(Constant.SELECT_UPDATE_COMP_ERROR_INFO_FORMAT_3, getCompZhStr(compName));
                    }
                }
            }
        }
        return "";
    }

    /**
     * Names both logs after the last segment of updateDirPath, the timestamp folder from
     * getTmpDirForUpdate, so each run writes its own pair under dmHome/log. The log directory is
     * not created here.
     */
    public static void setLogPath() {
        String tempStr = new File(TaskMetaData.updateDirPath).getName();
        String logDirPath = TaskMetaData.dmHome + SystemUtil.FILE_SEPARATOR + "log";
        TaskMetaData.updateLogPath = logDirPath + SystemUtil.FILE_SEPARATOR + "update_" + tempStr + ".log";
        TaskMetaData.updateErrorLogPath = logDirPath + SystemUtil.FILE_SEPARATOR + "update_error_" + tempStr + ".log";
    }

    /**
     * Each name must be a key in compInfoMap with a CompInfo, as setVersionToCompMap leaves it, or
     * get returns null and the call fails. Each component adds a name line and a version line
     * followed by a blank line.
     */
    public static String getSelectUpdateCompInfoStrs(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String compName : list) {
            CompInfo compInfo = TaskMetaData.compInfoMap.get(compName);
            sb.append(Messages.getMessage("update.console.showcompinfo.type.name") + ":" + compInfo.getCompName() + "\n");
            sb.append(Messages.getMessage("update.console.showcompinfo.type.updateversion") + ":" + compInfo.getUpdateVersion() + "\t---------------->\t" + Messages.getMessage("update.console.showcompinfo.type.dbversion") + ":" + compInfo.getDmVersion() + "\n\n");
        }
        return sb.toString();
    }

    /**
     * Decides canCopy from the first folder of the file's path under updateDirPath and from the
     * components selected in compStrList. Apart from the bin branch, which can set false, the
     * checks only ever set true; for any other folder canCopy keeps its previous value. desktop
     * and script files are copied whatever is selected.
     */
    public static void setUpdateFileStatus(UpdateFile updateFile) {
        List<String> compList = TaskMetaData.compStrList;
        String selfPath = removeParentPath(updateFile.getSourceFilePath(), true);
        String fileName = updateFile.getFileName();
        String rootDir = getCompDirName(selfPath);
        // With SERVER selected every file under bin is copied.
        if (rootDir.equals("bin") && compList.contains("SERVER")) { // bin
            updateFile.setCanCopy(true);
        }
        else if (rootDir.equals("bin")) {
            // Without SERVER, only files named dodbc or doledb (any extension) are copied from
            // bin, and only when DRIVERS is selected.
            if (FileUtil.getFileNameWithoutExtension(fileName).equals("dodbc") && compList.contains("DRIVERS")) {
                updateFile.setCanCopy(true);
            }
            else if (FileUtil.getFileNameWithoutExtension(fileName).equals("doledb") && compList.contains("DRIVERS")) {
                updateFile.setCanCopy(true);
            }
            else {
                updateFile.setCanCopy(false);
            }
            // Runs only in this no-SERVER branch: when SystemUtil.getOS() is anything but 1, the
            // two monitor programs are refused even if an earlier test allowed them.
            if (SystemUtil.getOS() != 1) {
                if (FileUtil.getFileNameWithoutExtension(fileName).equals("DmAuditMonitor") || FileUtil.getFileNameWithoutExtension(fileName).equals("DmJobMonitor")) {
                    updateFile.setCanCopy(false);
                }
            }
        }
        // These are separate ifs, but rootDir can equal only one name, so at most one of them
        // fires for a given file.
        if (rootDir.equals("tool") && compList.contains("CLIENT")) { // tool
            updateFile.setCanCopy(true);
        }
        if (rootDir.equals("web") && compList.contains("CLIENT")) { // web
            updateFile.setCanCopy(true);
        }
        if (rootDir.equals("uninstall") && compList.contains("CLIENT")) { // uninstall
            updateFile.setCanCopy(true);
        }
        if (rootDir.equals("jdbc") && compList.contains("DRIVERS")) { // jdbc
            updateFile.setCanCopy(true);
        }
        if (rootDir.equals("doc") && compList.contains("DOC")) { // doc
            updateFile.setCanCopy(true);
        }
        if (rootDir.equals("samples") && compList.contains("SAMPLES")) { // samples
            updateFile.setCanCopy(true);
        }
        if (rootDir.equals("desktop")) {
            updateFile.setCanCopy(true);
        }
        if (rootDir.equals("script")) {
            updateFile.setCanCopy(true);
        }

    }

    /**
     * Rebuilds uninstall/lib/server.zip with a single server.xml entry: a components root holding
     * one component element per installed or selected component. Names are written lower-case;
     * getVersionFromZip upper-cases them again when validateDMHOME reads the file back. Any
     * existing archive is replaced, and if the folder is missing the FileNotFoundException is only
     * printed and nothing is written.
     */
    public static void writeServerZip() {
        String dmHome = TaskMetaData.dmHome;
        File zipfile = new File(dmHome + File.separator + "uninstall" + File.separator + "lib" + File.separator + "server.zip");
        ZipOutputStream zos = null;
        XMLWriter xmlWriter = XMLHandlerFactory.getXMLWriter();
        Object document = xmlWriter.createDocument();
        Object rootElement = xmlWriter.addChildElement(document, "components");
        Map<String, CompInfo> compInfoMap = TaskMetaData.compInfoMap;
        for (Iterator<String> iterator = compInfoMap.keySet().iterator(); iterator.hasNext();) {
            String compName = iterator.next();
            String dmVersion = compInfoMap.get(compName).getDmVersion();
            // skip components that are neither installed nor selected for update
            if (StringUtil.isEmpty(dmVersion) && !TaskMetaData.compStrList.contains(compName)) {
                continue;
            }
            Object componentElement = xmlWriter.addChildElement(rootElement, "component");
            xmlWriter.addAttribute(componentElement, "name", compName.toLowerCase());
            // Starting from the installed version lets unselected, installed components keep their
            // current number.
            String updateVersion = compInfoMap.get(compName).getDmVersion();
            if (TaskMetaData.compStrList.contains(compName)) { // selected components take the update version
                updateVersion = compInfoMap.get(compName).getUpdateVersion();
            }
            // Only name and version are written, with no size or md5 attributes.
            xmlWriter.addAttribute(componentElement, "version", updateVersion);
        }
        try {
            try {
                FileOutputStream fos = new FileOutputStream(zipfile);
                zos = new ZipOutputStream(fos);
                ZipEntry zipe = new ZipEntry("server.xml");
                zos.putNextEntry(zipe);
                xmlWriter.write(document, zos);
                zos.flush();
                // Closing the stream completes the archive and closes the FileOutputStream beneath
                // it; the close in the finally block covers the path where writing threw first.
                zos.close();
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        finally {
            try {
                if (zos != null) {
                    zos.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
