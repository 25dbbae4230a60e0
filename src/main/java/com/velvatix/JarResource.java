package com.velvatix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.ImageIcon;

/** 
 * Class used to handle resource files within the jar file.  Used to obtain a stream to the resource or make a temporary file.
 * Used accross different platforms
 */
public class JarResource {

	/**
	 * Loads the resource jar at construction; if loading fails, resJarFile stays null and getJar
	 * returns null.
	 */
	public JarResource(String resourcePath) {
	    getResourceJar(resourcePath);
	}

    /**
     * Shared across instances so each instance gets a distinct temp-file name, even for the same
     * resource path.
     */
    private static int tempIndex = 0;
    private JarFile resJarFile = null;
    private File tempResFile;  


	/**
     * Returns the JAR file for the resources
	 */
	public JarFile getJar() {
		return resJarFile;
	}
    /*
     * getJarResourceStream - returns a stream to the resource
     *
     * @param String fname - filename of resource without path or jar
     * @return IStream to the resource
     */
    public InputStream getJarResourceStream(String fname) {
        try
        {  // this will return null if the filename is not in the jar
            // getEntry is declared to return a ZipEntry; the cast holds because JarFile creates
            // JarEntry objects. The caller owns the returned stream and must close it. A jar that
            // failed to load, a missing entry or a read failure yields null.
            if (resJarFile == null) {
                return null;
            }
            JarEntry entry = (JarEntry)resJarFile.getEntry(fname);
            if (entry == null) {
                return null;
            } // else...

            return resJarFile.getInputStream(entry);
        } // else...
        catch (IOException ioex) {
            Debug.logException(ioex);
        }
        return null;
    }

	/** Function used to unzip a jar resource file
	*  Developer needs to be sure to call delete on the
	*  File object that returns so the local is cleaned up
	*
	*   @param  String resourceName - jar name with path
	*/
    public File unzipFile(String resourceName) {
        // for now, everything works on the "/" unixy scheme
        String filename = resourceName.replace("/".charAt(0),
                                               File.separatorChar);
        // The path is resolved against the working directory. An existing file is returned as is,
        // with no check that it matches the jar entry.
        File result = new File(filename);
        
        // if it already exists, just return it
        if (result.exists()) {
            return result;
        } // else...
        
        // otherwise, unzip 
        try {
            String parentName = result.getParent();
            if (parentName != null) {
                File parentLevel = new File(parentName);
                if (!parentLevel.exists()) {
                    parentLevel.mkdirs();   
                }
            }
            // If the entry is missing or the copy fails, the error is logged, the partial file is
            // deleted and null is returned.
            InputStream is = getJarResourceStream(resourceName);
            if (is == null) {
                throw new IOException("No " + resourceName + " in the jar");
            }
            saveStreamToFile(is, result);
        } catch (IOException ie) {
            Debug.logException(ie);
            result.delete();
            result = null;
        }
        return result;
    }

    /*
     * getJarResourceImageIcon - returns an ImageIcon object
     *
     * @param String aFilename - filename of resource without path
     * @return ImageIcon from the resource
     */
    public ImageIcon oldgetJarResourceImageIcon(String fname) {
        ImageIcon ii = null;

        InputStream is = getJarResourceStream(fname);
        if (is == null) {
            return ii;
        }
        byte[] buf = new byte[0];
        try
        {
            buf = is.readAllBytes();
            is.close();
        } // else...
        catch (IOException ie) {
            Debug.logException(ie);
        }
        ii = new ImageIcon(buf);
        return ii;
    }

    private static final int NO_MORE = -1;
    /*
     * getJarResourceImageIcon - returns an ImageIcon object
     *
     * @param String aFilename - filename of resource without path
     * @return ImageIcon from the resource
     */
    public ImageIcon getJarResourceImageIcon(String fname) {
        ImageIcon ii = null;

        InputStream is = getJarResourceStream(fname);
        if (is == null) {
            return ii;
        }

        try
        { // the whole entry, whatever its size
            // ii stays null when the entry is empty.
            byte buf[] = is.readAllBytes();

            if (buf.length > 0)
                ii = new ImageIcon(buf);
            
        }
        catch (IOException ie)
        {
            Debug.logException(ie);
        }
        finally
        {
           if (is!=null)
           {
               try
               {
                   is.close();
               }
               catch (IOException err)
               {
                   Debug.logException(err);
               }
           }  
            
        }
        return ii;
    }

    /**
     *	getResourceJar
     *
     *	@param String resJarPath the jar name with path
     *
     *	Temporarily copy the resource jar file to the local
     *	directory upon startup.  Return the resource jar file
     */
    private JarFile getResourceJar(String resJarPath)
    {
        if (resJarFile == null) {
            try {
                URL tunesJarURL = Constants.getIconURL(resJarPath);
                if (tunesJarURL == null) {
                    Debug.logError("check getResourceJar null");
                    return resJarFile;
                }
                URLConnection con = tunesJarURL.openConnection();
                InputStream in = con.getInputStream();
                
                // Using a temporary local file for now...
                // Released file cannot be open on Windows,
                // but it cannot be deleted on exit because
                // the file is still open unless it is open for Read 
                tempResFile = 
                File.createTempFile("temp"+resJarPath+tempIndex++, null);   
                tempResFile.deleteOnExit();
                
                // The whole jar is copied locally first because JarFile opens a File, not a
                // stream. The temp name is "temp" + path + counter, with the default ".tmp"
                // suffix.
                saveStreamToFile(in, tempResFile);

                // false turns off signature verification for the copied jar.
                resJarFile = new JarFile(tempResFile, false);
            }
            catch(IOException e) {
                Debug.logException(e);
            }
        }
        // Later calls reuse the jar opened the first time.
        return resJarFile;
    }

    /**
     * Saves an InputStream to a file.
     * The input stream is closed afterwards.
     */
    private void saveStreamToFile(InputStream in, File outFile)
    throws IOException {
        FileOutputStream out = null;
        // Copies in 4096-byte chunks until read returns NO_MORE (-1). Both streams are closed even
        // when the copy throws, and an error closing the input is logged rather than thrown.
        try {
            out = new FileOutputStream(outFile);

            byte[] buf = new byte[4096];
            int bytes_read;
            while ((bytes_read = in.read(buf)) != NO_MORE) {
                out.write(buf, 0, bytes_read);
            }
        }
        finally {
            if (in != null)
                try {
                    in.close();
                }
                catch (IOException ioe) {
                    Debug.logException(ioe);
                }
            if (out != null)
                out.close();
        }
    }

}
