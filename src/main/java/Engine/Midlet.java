/*
 * Boots the game as a MIDlet, shows the GameScreen canvas, and offers static helpers for exiting
 * and reading settings. getProperty first asks the application descriptor, then falls back to a
 * key: value resource that loadProperties parses once and caches in a static table. The
 * constructor must run before the static methods are called, because they go through instance.
 */
package Engine;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public class Midlet extends MIDlet {
	
	public GameScreen canvas = null;
	/**
	 * Set by the constructor and cleared by exit, so a second exit call does nothing.
	 */
	public static Midlet instance = null;
	/**
	 * Stays null while the resource is missing, so every lookup that misses the descriptor tries
	 * to load it again.
	 */
	private static Hashtable cachedProperties = null; 
	
	public Midlet(){
		this.canvas = new GameScreen();
		Midlet.instance = this;
	}

	protected void destroyApp(boolean unconditional) {
		Midlet.exit();
	}

	protected void pauseApp() {
	}

	protected void startApp(){
		Display.getDisplay(this).setCurrent(this.canvas);
	}
	
	public static void exit() {
    	if(Midlet.instance != null){
    		Midlet.instance.notifyDestroyed();
    		Midlet.instance = null;
    	}
	}
	
	/**
	 * Returns null for a missing key and on any exception, such as a call made before the
	 * constructor has set instance.
	 */
	public static String getProperty(String Property) {
		try {
			String returnVal = Midlet.instance.getAppProperty(Property);
			boolean isJAD = false;
			if (returnVal != null)
				for (int i=0 ; i<returnVal.length() ; i++) {
					// Any char from 128 to 255 makes the value get re-encoded with the platform
					// default encoding and decoded again as UTF-8.
					if (returnVal.charAt(i) >= 128 && returnVal.charAt(i) <= 255) {
						isJAD = true;
						break;
					}
				}
			else {
				// Fall back to the properties file bundled in the jar
				if (Midlet.cachedProperties == null)
					Midlet.cachedProperties = Midlet.loadProperties("/asjad");
				if (Midlet.cachedProperties != null)
					if (Midlet.cachedProperties.containsKey(Property))
						returnVal = Midlet.cachedProperties.get(Property).toString();
					else
						returnVal = null;
			}
			if (isJAD == false) return returnVal;
			else return new String(returnVal.getBytes(), "utf-8");
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns null only when the resource is absent; a read or parse failure returns whatever
	 * pairs were stored up to that point.
	 */
	private static Hashtable loadProperties(final String fileName) {
        final Hashtable props = new Hashtable();
        InputStream fin;
        try {
            if ((fin = fileName.getClass().getResourceAsStream(fileName)) == null) {
                return null; }
            // Count the bytes first, then reopen the resource to read them
            int length = 0;
            while(fin.read() != -1) {
            	length++;
            }
            fin.close();
            fin = fileName.getClass().getResourceAsStream(fileName);
            fin.skip(-1);
            byte[] bInFile = new byte[length];
            // A single read may return fewer bytes than requested, so the buffer is read fully.
            new DataInputStream(fin).readFully(bInFile);
            fin.close();
            String content = new String(bInFile, "UTF-8");
            String line = "";
            String key = null;
            for(int i = content.indexOf("\n"); i != -1; i = content.indexOf("\n")) {
            	line = content.substring(0, content.indexOf("\n"));
            	content = content.substring(line.length() + 1, content.length());
            	// Keys end at the first colon, so values may contain colons; lines with no colon,
            	// or a colon at position 0, are skipped, and trim drops a trailing carriage
            	// return.
            	if (line.indexOf(":") > 0) {
            		key = line.substring(0, line.indexOf(":"));
            		String value = line.substring(line.indexOf(":") + 1, line.length());
            		props.put(key.trim(), value.trim());
            	}
            }
            if (content.indexOf(":") != -1) {
            	key = content.substring(0, content.indexOf(":"));
	            // The final line has no trailing newline; its value runs to the end.
	            String value = content.substring(content.indexOf(":") + 1, content.length());
	            props.put(key.trim(), value.trim());
            }
            return props;
        } catch(Exception s) {
            return props;
        } finally {
        	System.gc();
        }
    }

}
