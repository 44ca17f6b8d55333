/*
 * Shows a splash screen, checks that the JDK and JAI classes can be loaded, prints each report to
 * standard output, then builds the ZalriRex main window with the version string and disposes the
 * splash. The splash reference is static and shared by the splash helpers and the timer listener,
 * each of which checks it for null, so calls made after killSplashScreen do nothing.
 */
package zalrirex;

import zalrirex.gui.SplashScreen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * This class check your diagnostics and launch ZalriRex with a SplashSCreen
 *
 * @see javax.media.jai.JAI
 * @see javax.media.Player
 */
public class Launcher {

	/**
	 * Passed to ZalriRex at startup; strSplash repeats the same number, so both strings must be
	 * changed together.
	 */
	private final static String version = "0.39";
    private final static String strSplash = "v0.39 - (C) 2001 Jean Exemple";
    /**
     * Set by JMFDiagnostic: true only when javax.media.Player could be loaded.
     */
    private static boolean JMF               = false;
    private static SplashScreen splash;

    public static void main(String[] args) {
        /* Creation of the SplashScreen */
        splash = new SplashScreen(strSplash);
        setSplashText("Check system");
        setSplashProgress(0);
        // Diagnostics run before ZalriRex is built, so a missing JAI ends the process while
        // only the splash is on screen.
        System.out.println(JDKDiagnostic());
        System.out.println(JAIDiagnostic());
        setSplashText("Launch ZalriRex");
        setSplashProgress(50);
        // The splash stays up while the main window is built and is disposed only after this
        // constructor returns.
        new ZalriRex(version);
        killSplashScreen();
    }
    
    /** Diagnostic methods **/
    private static String JDKDiagnostic(){
        String returnString = new String("JDK Diagnostics:\n");
        returnString += "JDK 1.1 compliant .....";
        try{
            // Catching Throwable means a linkage error while loading also reports No, not only a
            // missing class.
            Class.forName("java.awt.event.ComponentAdapter");
            returnString += "Maybe\n";
        }catch(Throwable e){
            // Unlike the JAI check, a failure here is only reported and startup goes on.
            returnString += "No\n You should update your JDK or your JRE. Go to http://www.javasoft.com.";
        }
        return returnString;
    }
    private static String JAIDiagnostic(){
        String returnString = new String("JAI Diagnostics:\n");
        returnString += "JAI classes.....";
        try{
            Class.forName("javax.media.jai.JAI");
            returnString += "Found\n";
        }catch(Throwable e){
            returnString += "Not Found.\n You should install JAI, you can download it here :\n http://www.javasoft.com/products/java-media/jai/index.html";
            // The dialog is modal and parented to the splash; the process exits with -1 once it is
            // closed.
            JOptionPane.showMessageDialog(splash, returnString);
            System.exit(-1);
        }
        return returnString;
    }
    private static String JMFDiagnostic(){
        String returnString = new String("JMF Diagnostics:\n");
        returnString += "JMF classes.....";
        try{
            Class.forName("javax.media.Player");
            returnString += "Found\n";
            JMF=true;
        }catch(Throwable e){
            returnString += "Not Found\nYou will not be able to acquire images from your camera.\n";
            JMF=false;
        }
        return returnString;
    }

    private static void setSplashProgress(int progress){
        if (splash != null)
            splash.setProgress(progress);
    }
    private static void setSplashText(String text){
        if (splash != null)
            splash.setText(text);
    }
    private static void killSplashScreen(){
        if (splash != null){
            splash.dispose();
            // Cleared so that later setSplashText or setSplashProgress calls are skipped.
            splash = null;
        }
    }
	
    private static class ControlTimerListener implements ActionListener {
    	public void actionPerformed(ActionEvent e) {
    		if (splash != null) {
    			// Each timer tick writes the splash's own splashprogress and splashtext fields
    			// back through the null-checked setters.
    			setSplashProgress(splash.splashprogress);    	    		
   				setSplashText(splash.splashtext);
    		}
    	}
    }

}
