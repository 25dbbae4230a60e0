/*
 * Lists tune names and opens tune XML for a playroom in one of three catalogs. Names come from jar
 * entries under "Tunes/<playroom>/" in tunesdirectory.jar, or from XML files in
 * "../VelvatixTunes/<playroom>". The combined catalog merges and sorts both lists, and prefixes
 * with "U:" any user name that matches a jar name. To open a tune, getTuneObject(catalog,
 * playroom, name) calls getPlayroomStream, which reads from the jar, the user folder, or the jar
 * and then the folder, and parses the stream to its root element. The jar is opened on the first
 * jar lookup and kept in fields for later calls.
 */
package com.velvatix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Lists and opens tunes from three catalogs. Velvatix tunes come from a bundled jar, User tunes
 * from a folder one level above the working directory, and the combined catalog merges both.
 */
public class TuneMgr {

  protected String curdirStr = new String("");
  private static final String USERTUNES_DIR = "VelvatixTunes";
  private static final String TUNES_DIR = "Tunes";
  private static final String XML_EXTENSIONSTR = ".XML";
  private static final String XML_LWREXTENSIONSTR = ".xml";
  private static final String XML_MIXEXTENSIONSTR = ".Xml";
  /**
   * getUserPlayroomStream tries only these three spellings, in this order, when the bare name does
   * not exist.
   */
  private static final String[] XMLEXTENSIONS = { XML_EXTENSIONSTR, XML_LWREXTENSIONSTR, XML_MIXEXTENSIONSTR };


  private static final String IMPCATALOG = "Velvatix";
  private static final String USERCATALOG = "User";
  private static final String IMPPLUSUSERCATALOG = "Velvatix+User";
  private static final String WEBCATALOG = "WebVelvatix";

  /**
   * WEBCATALOG is left out of this list. getCatalogNames hands out this static array itself, so a
   * change made by one caller is seen by every instance.
   */
  private static final String[] catalogNames = { IMPCATALOG, USERCATALOG, IMPPLUSUSERCATALOG };

  private class TuneXMLFilter implements FilenameFilter {
    /**
     * Accepts a name ending in ".xml" in any letter case, so "Song.XML" passes and "Song.xml.bak"
     * does not.
     */
    public boolean accept(File dir, String name) {
      if (name.indexOf(".") < 0)
        return false;
      String lowername = name.toLowerCase();
      if (lowername.endsWith(".xml")) {
        return true;
      }

      return false;
    }
  }

  /**
   * Set together by getTunesJar. A null tunesJar is the only sign that the jar has not been loaded
   * yet.
   */
  private JarFile tunesJarFile = null;
  private JarResource tunesJar = null;
  private static final String JARFILE = "tunesdirectory.jar";
  /**
   * Prefix added to a User tune whose name matches an Velvatix tune, ignoring case. The combined
   * catalog can then list both, and a prefixed name is looked up only in the user folder.
   */
  private static final String USERTUNEDOMAIN = "U:";

  /**
   * The check is on tunesJar, not tunesJarFile, so the jar loads once and every later call returns
   * whatever getJar gave that first time.
   */
  private JarFile getTunesJar() {
    if (tunesJar == null) {
      tunesJar = new JarResource(JARFILE);
      tunesJarFile = tunesJar.getJar();
    }
    return tunesJarFile;
  }

  private TuneXMLFilter filefilter = new TuneXMLFilter();

  /**
   * Make the User Tunes catalog of playrooms. If the User Tunes catalog exists,
   * we do nothing.
   * 
   */
  public static void unpackUserTunes(String[] playrooms) {

    // Relative to the working directory, giving "../VelvatixTunes" with '/' as separator.
    String userTunesPath = new StringBuffer("..").append(File.separator).append(
        TuneMgr.USERTUNES_DIR).toString();

    File usertunes = new File(userTunesPath);

    // Playroom folders are made only when the top folder is absent. An existing folder is left as
    // it is, even if some playroom folders are missing.
    if (usertunes.exists())
      return;
    else
      usertunes.mkdir();

    // Each playroom gets an empty subfolder, for example "../VelvatixTunes/Room1".
    for (int i = 0; i < playrooms.length; i++) {

      File tunetemp = new File(new StringBuffer(userTunesPath).append(
          File.separator).append(playrooms[i]).toString());

      tunetemp.mkdir();

    }

  }

  private String[] getTuneFileNames(String catalog, String playroom) {

    // Catalog names are matched ignoring case. Any other name, including "Velvatix+User" and
    // "WebVelvatix", gets the merged list.
    if (catalog.equalsIgnoreCase(IMPCATALOG)) {
      return getVelvatixTuneFileNames(playroom);
    } else if (catalog.equalsIgnoreCase(USERCATALOG)) {
      return getUserTuneFileNames(playroom);
    } else {
      return getVelvatixAndUserTuneFileNames(playroom);
    }

  }

  /**
   * Example: jar names {"Alpha","Beta"} and user names {"beta","Gamma"} give
   * "Alpha","Beta","Gamma","U:beta". Only the user copy of a clashing name is changed, so the
   * unprefixed name still opens the jar tune.
   */
  private String[] getVelvatixAndUserTuneFileNames(String playroom) {

    // get both and merge.
    String[] impTunes = getVelvatixTuneFileNames(playroom);
    String[] userTunes = getUserTuneFileNames(playroom);
    if (userTunes == null) // no user folder for this playroom: no user tunes
      userTunes = new String[0];

    // need to flag any user tunes that are the same name as
    // velvatix tunes...
    for (int i = 0; i < impTunes.length; i++) {
      String comp = impTunes[i];
      for (int j = 0; j < userTunes.length; j++)
        if (comp.equalsIgnoreCase(userTunes[j])) {
          // The user name keeps its own case after the prefix, so "beta" becomes "U:beta" and not
          // "U:Beta".
          userTunes[j] = new StringBuffer(USERTUNEDOMAIN).append(userTunes[j]).toString();
        }
    }
    // Then combine both lists and sort them

    int size = impTunes.length + userTunes.length;
    ArrayList temp = new ArrayList(size);

    for (int i = 0; i < impTunes.length; i++) {
      temp.add(impTunes[i]);
    }
    for (int i = 0; i < userTunes.length; i++) {
      temp.add(userTunes[i]);
    }
    // Uses String natural order, which is case-sensitive. Upper-case names sort before lower-case
    // ones, and prefixed names sort where 'U' falls.
    Collections.sort(temp);

    String[] result = new String[size];
    for (int i = 0; i < size; i++) {
      result[i] = (String) temp.get(i);
    }

    return result;

  }

  /**
   * Scans every jar entry and keeps those under "Tunes/<playroom>/". The playroom is matched
   * case-sensitively, and no extension filter is applied.
   */
  private String[] getVelvatixTuneFileNames(String playroom) {
    
    String[] result = null;


    // Jar entry names always use '/', whatever the platform separator is, so File.separator is not
    // used here.
    String directoryMatch = new StringBuffer(TUNES_DIR).append(
        "/").append(playroom).append("/").toString();

    Enumeration jarfentries = getTunesJar().entries();

    Vector names = new Vector();
    while (jarfentries.hasMoreElements()) {
      JarEntry temp = (JarEntry) jarfentries.nextElement();
      String entryName = temp.getName();
      if (!entryName.startsWith(directoryMatch))
        continue;

      // Only the last path segment is kept: "Tunes/Room/Sub/Song.xml" gives "Song.xml". The folder
      // entry "Tunes/Room/" gives "", which the next test drops.
      int index = entryName.lastIndexOf("/");
      String tunename = entryName.substring(index + 1);

      if (tunename.length() > 0)
        names.add(tunename);

    }

    // Remove ".xml"
    int size = names.size();
    result = new String[size];

    for (int i = 0; i < size; i++) {
      String tempfile = (String) names.get(i);
      int tempindex = tempfile.indexOf(".");
      if (tempindex < 0)
        result[i] = tempfile;
      else {
        // Only the final extension is cut: "Song.v2.xml" becomes "Song.v2", and a name with no dot
        // stays whole.
        tempindex = tempfile.lastIndexOf(".");

        result[i] = tempfile.substring(0, tempindex);
      }

    }

    return result;



  }
  
  private String[] oldgetTuneFileNames(String playroom) {

    String fileSeparator = System.getProperty("file.separator");
    
    String[] result = null;

    try {
    	String jarpath = "tunesdirectory.jar";
    	URL tunesJarURL = 
    		Constants.getIconURL(jarpath);
    	
    	if(tunesJarURL == null) //let exception be thrown
    		System.out.println("check tunesJarURL null");
    	
    	URLConnection con = tunesJarURL.openConnection();
    	con.getInputStream();
    	
    	File file = File.createTempFile("temptunesjar-",null);
    	
    	JarFile jarFile = new JarFile(file,false);
    	Enumeration jarfentries = jarFile.entries();
    	while(jarfentries.hasMoreElements()) {
    		JarEntry temp = (JarEntry)jarfentries.nextElement();
    		System.out.println("jarEntryX:"+temp.getName());
    		
    	}
    	
    	File tunesJarFile = new File(tunesJarURL.getPath());
    	
    	if(tunesJarFile == null)
    		System.out.println("check tunesJarFile null");

    	JarFile jarf = new JarFile(tunesJarFile);
    	Enumeration jarentries = jarf.entries();
    	while(jarentries.hasMoreElements()) {
    		JarEntry temp = (JarEntry)jarentries.nextElement();
    		System.out.println("jarEntryY:"+temp.getName());
    		
    	}

    	String path = new StringBuffer(TUNES_DIR).append("/").append(playroom).toString();
    	System.out.println("path:"+path);
    	URL tunesDirURL = Constants.getIconURL(path);
    	System.out.println("check URL");
    	if(tunesDirURL!=null) {
        	     File mapsDir = new File(tunesDirURL.getPath());
        	      File[] names = mapsDir.listFiles();
        	      for(int i=0;i<names.length;i++)
        	        System.out.println("URL file:"+names[i].getName());
    	} else
    		System.out.println("check tunesDirURL null");
    	Vector temp = new Vector();

    	InputStream fileStream = Constants.getIconURL(path).openStream();
    	BufferedReader br = new BufferedReader(new InputStreamReader(fileStream));
    	String inputLine;
    	while ((inputLine = br.readLine()) != null) {
    		temp.add(inputLine);
    		System.out.println("tune:"+inputLine);
    	}
    	int size = temp.size();
        result = new String[size];

        for (int i=0; i < size; i++) {
          String tempfile = (String) temp.get(i);
          int tempindex = tempfile.indexOf(".");
          if(tempindex < 0)
             result[i] = tempfile;
           else {
             tempindex = tempfile.lastIndexOf(".");
        	 
             result[i] = tempfile.substring(0,tempindex);
           }

        }

        return result;

    	
    	
    } catch(Exception e) {
    	Debug.logException(e);


    File dirfile = new File(new StringBuffer("Tunes").append(fileSeparator).append(playroom).toString());

    if(dirfile.isDirectory()) {
      String[] temp = dirfile.list(filefilter);
      
       int size = temp.length;
       result = new String[size];

       for (int i=0; i < size; i++) {
         String tempfile = temp[i];
         int tempindex = tempfile.indexOf(".");
         if(tempindex < 0)
            result[i] = tempfile;
          else {
            tempindex = tempfile.lastIndexOf(".");
       	 
            result[i] = tempfile.substring(0,tempindex);
          }

       }

       return result;
    } else {
      Debug.logError(new StringBuffer("Directory not found: ").append(playroom).toString());
      return result;
    }
    }

  }
  
  /**
   * Relative to the working directory. This is the same path unpackUserTunes creates.
   */
  private String getDefaultUserTunesDirectory() {
    
    return new StringBuffer("..").append(File.separator).append(
        TuneMgr.USERTUNES_DIR).toString();
  }

  
  /**
   * Only builds the path. The folder is neither checked nor created.
   */
  public File getDefaultSaveUserTunesDirectory(String playroom) {
    
       String fileSeparator = System.getProperty("file.separator");
       
       String userTunesPath = new StringBuffer(getDefaultUserTunesDirectory()).append(fileSeparator).append(playroom).toString();
       
       return new File(userTunesPath);
       
     }

  /**
   * Returns null, and logs, when the playroom folder does not exist. Returns an empty array when
   * the folder exists but holds no XML files. File.list gives names in no guaranteed order.
   */
  private String[] getUserTuneFileNames(String playroom) {

    String[] result = null;

    String fileSeparator = System.getProperty("file.separator");

    String userTunesPath = 
    		  new StringBuffer(getDefaultUserTunesDirectory()).append(fileSeparator).append(playroom).toString();
    

    File dirfile = new File(userTunesPath);

    if(dirfile.isDirectory()) {
      String[] temp = dirfile.list(filefilter);
      
       int size = temp.length;
       result = new String[size];

       for (int i=0; i < size; i++) {
         String tempfile = temp[i];
         int tempindex = tempfile.indexOf(".");
         if(tempindex < 0)
            result[i] = tempfile;
          else {
            tempindex = tempfile.lastIndexOf(".");
       	 
            // The ".xml" suffix is cut at the last dot, so callers get the same extension-free
            // form as the jar list.
            result[i] = tempfile.substring(0,tempindex);
          }

       }

       return result;
    } else {
      Debug.logError(new StringBuffer("Directory not found: ").append(playroom).toString());
      return result;
    }
    
    

  }

  

  private File getPlayroomFile(String playroom, String fname) {

    String fileSeparator = System.getProperty("file.separator");

    File tunefile = new File(new StringBuffer("Tunes").append(fileSeparator).append(playroom).append(
        fileSeparator).append(fname).toString());

    if (!tunefile.exists())
      tunefile = new File(new StringBuffer("Tunes").append(fileSeparator).append(playroom).append(
          fileSeparator).append(fname).append(".xml").toString());

    return tunefile;

  }

  /**
   * Returns the first jar entry whose name equals "Tunes/<playroom>/<fname>" or that path plus
   * ".XML", ignoring case in both tests, or null if none matches. The startsWith filter is
   * case-sensitive, so the case-free tests only apply to entries whose prefix already matches
   * exactly.
   */
  private InputStream getVelvatixPlayroomStream(String playroom, String fname) {

    InputStream result = null;

    String fileMatch = new StringBuffer(TUNES_DIR).append("/").append(
        playroom).append(
        "/").append(fname).toString();
    Enumeration jarfentries = getTunesJar().entries();
    while (jarfentries.hasMoreElements()) {
      JarEntry temp = (JarEntry) jarfentries.nextElement();
      String entryName = temp.getName();

      if (!entryName.startsWith(fileMatch))
        continue;

      if (entryName.equalsIgnoreCase(fileMatch)) {
        // This uses the tunesJar field, which the getTunesJar call above has already set. Moving
        // this lookup ahead of that call would leave the field null.
        result = tunesJar.getJarResourceStream(entryName);
      } else if (entryName.equalsIgnoreCase(new StringBuffer(fileMatch).append(
          TuneMgr.XML_EXTENSIONSTR).toString())) {
        result = tunesJar.getJarResourceStream(entryName);
      }

      if (result != null)
        break;
    }

    return result;

  }

  /**
   * Dispatches the same way as getTuneFileNames: any catalog name other than the first two uses
   * the combined lookup.
   */
  private InputStream getPlayroomStream(String catalog, String playroom, String fname) {

    if (catalog.equalsIgnoreCase(IMPCATALOG)) {
      return getVelvatixPlayroomStream(playroom, fname);
    } else if (catalog.equalsIgnoreCase(USERCATALOG)) {
      return getUserPlayroomStream(playroom, fname);
    } else {
      return getVelvatixAndUserPlayroomStream(playroom, fname);
    }

  }

  private InputStream getVelvatixAndUserPlayroomStream(String playroom, String fname) {

    // check if file is tagged with USERTUNEDOMAIN; if so, can only check user
    // library.
    // otherwise it is a velvatix tune or a user tune with no velvatix twin:
    // check velvatix library first, then user library
    InputStream result = null;

    if (fname.startsWith(USERTUNEDOMAIN)) {

      String realname = fname.substring(USERTUNEDOMAIN.length());
      result = getUserPlayroomStream(playroom, realname);

    } else {

      // check velvatix library first
      result = getVelvatixPlayroomStream(playroom, fname);

      // An unprefixed name found in both places resolves to the jar copy. This is why the merged
      // list marks the user twin with the prefix.
      if (result == null) {
        // check user libary
        result = getUserPlayroomStream(playroom, fname);

      }
    }

    return result;

  }

  /**
   * Builds "../VelvatixTunes/<playroom>/<fname>" and opens it if it exists. Otherwise it appends
   * each XMLEXTENSIONS spelling in turn and opens the first that exists. Returns null when nothing
   * exists or when opening throws an IOException, which is logged.
   */
  private InputStream getUserPlayroomStream(String playroom, String fname) {

    String fileSeparator = System.getProperty("file.separator");
    

    String path = new StringBuffer(getDefaultUserTunesDirectory()).append(fileSeparator)
    		.append(playroom).append(fileSeparator).append(fname).toString();
    
    
    

    InputStream fileStream = null;

    try {
     
		File f = new File(path);
	    if(!f.exists()){
	    	// try each XML extension spelling in turn
	    for(int i=0;i<XMLEXTENSIONS.length;i++){
	    	String xmlpath = new StringBuffer(path).append(XMLEXTENSIONS[i]).toString();
			f = new File(xmlpath);
			if(f.exists()){
			fileStream = f.toURL().openStream();
			return fileStream;
			}
	    }
			
	      return fileStream;
	    }
		fileStream = f.toURL().openStream();
	
	 } catch (IOException ie) {
	      Debug.logException(ie);
	      
	}
	
    return fileStream;


  }

  /**
   * Names come back without extensions, in the form the stream lookups accept. The User catalog
   * gives null when the playroom folder is missing; the combined catalog substitutes an empty user
   * list in that case.
   */
  public String[] getTuneNames(String catalog, String playroom) {

    return getTuneFileNames(catalog, playroom);

  }

  /**
   * Returns the shared static array, not a copy.
   */
  public String[] getCatalogNames() {
    return catalogNames;
  }

  public boolean changeCatalog(String catalog, String playroom, String tune) {
    return false;
  }

  private void saveTune(String tuneName) {}

  private String[] getTunes(String playroom) {
    return null;

  }

  public Element getTuneObject(File tuneFile) throws Exception {

    // Parsing errors propagate to the caller, and only the root element is returned.
    Document doc = XMLFileHandler.getDocument(tuneFile,false);
    return doc.getRootElement();

  }

  public Element getTuneObject(InputStream input) throws Exception {
    
	Document doc = XMLFileHandler.getDocument(input,false);
    return doc.getRootElement();

  }

  public Element getTuneObject(String tuneName) throws Exception {
	    
		Document doc = XMLFileHandler.getDocument(tuneName,false);
	    return doc.getRootElement();

	  }

  /**
   * When no catalog lookup finds the tune, tuneStream is null and is passed on to the stream
   * overload as it is.
   */
  public Element getTuneObject(String catalog, String playRoom, String tuneName) throws Exception {
    
	InputStream tuneStream = getPlayroomStream(catalog, playRoom, tuneName);
	return getTuneObject(tuneStream);

  }

}
