package zalrirex.utils;

import java.awt.image.RenderedImage;

/**
 * Classe maintenant les informations d'une image en memoire
 * <P>
 * Elle regroupe des donnees telles que le nom de l'image, les dimensions,
 * la position dans le repere ecran par rapport au (0,0), le nombre de bandes...
 */
public class ImageInfo {

    private int x;
    private int y;
    private int w;
    private int h;
    private int nbbands;
    private String title;
    private String cm;
    private int dt;
    private boolean isComplex;

    /**
     * Constructeur classique de la classe
     * Elle prend en parametre l'image stockee en memoire, puis
     * elle recupere les differentes informations dans celle-ci.
     * Si l'image n'a pas de modele d'echantillonnage, le nombre de bandes
     * et le type de donnees restent a 0; si elle n'a pas de modele de couleurs,
     * celui-ci vaut "null".
     * @param image l'image stockee en memoire
     */
    public ImageInfo(RenderedImage image) {
    
        // With a null image, every numeric field stays 0 and isComplex stays false.
        if (image != null) {
            //Recuperer le nom de l'image si l'image est rentree en memoire
            if (image.getProperty("name") instanceof String)
                title = (String)image.getProperty("name");
            x = image.getMinX();
            y = image.getMinY();
            w = image.getWidth();
            h = image.getHeight();
            // Without a sample model, nbbands and dt both keep their default of 0.
            if (image.getSampleModel()!=null)
                nbbands = image.getSampleModel().getNumBands();
            if (image.getColorModel()!= null)
                cm = image.getColorModel().toString();
            else
                cm = "null";
            if (image.getSampleModel()!= null)
                dt = image.getSampleModel().getDataType();
            // A missing property normally comes back as Image.UndefinedProperty, not null, so it
            // reaches the cast, and the catch then maps it to false. A non-Boolean value is also
            // treated as not complex.
            if (image.getProperty("COMPLEX")!=null) {
                try {
                    isComplex = ((Boolean)image.getProperty("COMPLEX")).booleanValue();
                }
                catch(ClassCastException ex) { isComplex = false; }
            } else isComplex = false;
        }
        else {
            title = null;
            cm = null;
        }
    }

    /**
     * Donne le modele de couleurs (ColorModel)
     * de l'image representee par l'objet
     * @return le modele de couleurs de l'image
     */
    public String getColorModel() { return cm; }

    /**
     * Indique si l'image est une image complexe ou non
     * @return si l'image est complexe ou non
     */
    public boolean isComplex() { return isComplex; }

    /**
     * Methode de recuperation de l'abscisse du point haut gauche de l'image
     * dans le repere-ecran
     * @return l'abscisse du point haut gauche
     */
    public int getX() { return x; }
    
    /**
     * Methode de recuperation de l'ordonnee du point haut gauche de l'image
     * dans le repere-ecran
     * @return l'ordonnee du point haut gauche
     */
    public int getY() { return y; }

    /**
     * Methode de recuperation de la largeur de l'image
     * @return la largeur de l'image
     */
    public int getWidth() { return w; }

    /**
     * Methode de recuperation de la hauteur de l'image
     * @return la hauteur de l'image
     */
    public int getHeight() { return h; }

    /**
     * Methode de recuperation du nom de l'image
     * @return le nom de l'image
     */
    public String getTitle() { return title; }

    /**
     * Methode de recuperation du nombre de bandes de l'image
     * @return le nombre de bandes de l'image
     */
    public int getNbBands() { return nbbands; }

    /**
     * Methode de recuperation du type de donnees de l'image
     * @return le type de donnees de l'image
     */
    public int getDataType() { return dt; }
}
