package zalrirex.utils;

import java.io.IOException;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoDataSourceException;
import javax.media.control.FormatControl;
import javax.media.protocol.CaptureDevice;
import javax.media.protocol.DataSource;

/**
 * Classe utilitaire regroupant des méthodes pour la gestion du materiel
 */
public class JMFUtils {
    /**
     * Crée une DataSource à partir d'un périphérique de capture.
     * La DataSource renvoyée est connectée.
     *
     * @param deviceName le nom du périphérique
     * @param format le format désiré
     *
     * @return la datasource, ou null en cas d'erreur
     */
    public DataSource createCaptureDataSource(String deviceName, Format format) {
        // Passing null makes the helper look up and create a new source for the device.
        DataSource source = initializeCaptureDataSource(null, deviceName, format);
        if (source == null) return null;
        try {
            // connect() is only attempted after the format has been applied, so a source whose
            // format could not be set is never connected.
            source.connect();
            // The caller owns the connected source and must disconnect it.
            return source;
        } catch(IOException ex) {
            //Erreur
            return null;
        }
    }

    /**
     * Initialise une DataSource sur un périphérique de capture
     * et lui applique le format désiré.
     *
     * @param source la datasource existante, ou null pour la créer
     * @param deviceName le nom du périphérique
     * @param format le format désiré
     *
     * @return la datasource, ou null en cas d'erreur
     */
    public DataSource initializeCaptureDataSource(DataSource source, String deviceName, Format format) {

        //Création du device et de sa DataSource
        if (source==null) {
            CaptureDeviceInfo device = CaptureDeviceManager.getDevice(deviceName);
            if (device==null) return null;
            MediaLocator locator = device.getLocator();
            try {
                source = Manager.createDataSource(locator);
                if (source==null) return null;
            } catch (NoDataSourceException ex) { //Erreur
                return null;
            } catch (IOException ex) { //Erreur
                return null;
            }
        }

        //Pas de format choisi => Evaluation sur le format natif
        if (format==null) return source;

        //Test du type de la DataSource
        if (format!=null && !(source instanceof CaptureDevice)) return null;

        //Configuration du format à utiliser
        FormatControl[] formatControls = ((CaptureDevice)source).getFormatControls();
        // A device with no format controls counts as a failure when a format is requested.
        if ((formatControls==null) || (formatControls.length==0)) return null;
        boolean ok = false;
        for (int i=0; i<formatControls.length; i++) {
            if (formatControls[i]==null) continue;
            Format[] formats = formatControls[i].getSupportedFormats();
            // A single control with no supported-format list aborts the whole search, even if a
            // later control could match.
            if (formats==null) return null;
            // Only the first control that supports the format is set; the requested format itself
            // is passed, not the matched supported one.
            if (matches(format, formats)!=null) { ok = true; formatControls[i].setFormat(format); break; }
        }
        if (!ok) return null;

        return source;
    }

    /**
     * Recherche si un format est compatible avec les formats donnés
     *
     * @param format le format à vérifier
     * @param formats le tableau des formats à tester
     *
     * @return le format trouvé
     */
    private Format matches(Format format, Format[] formats) {
        if (formats==null) return null;
        for (int i=0; i<formats.length; i++) {
            // The call is supportedFormat.matches(requested), so wildcard fields in the requested
            // format still match.
            if (formats[i].matches(format)) return formats[i];
        }
        return null;
    }
}
