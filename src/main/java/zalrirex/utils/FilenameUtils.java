package zalrirex.utils;

import java.io.File;

/**
 * Classe utilitaire regroupant des methodes de gestion de Fichier
 */
public class FilenameUtils {

    /**
     * Genere un nom de fichier selon un format predefini
     * "repertoire\\prefixeNNN.extension"
     * NNN est un nombre destine a incremente le nom
     * ex: toto001.jpg
     *
     * @param dir le repertoire dans lequel est cree le fichier
     * @param prefix le prefix du nom du fichier
     * @param number le nombre utilise pour incrementer le nom
     * @param extension l'extension du fichier
     * @return le nom du fichier ainsi genere
     */
    public String buildName(final File dir, final String prefix, int number, final String extension) {
        
        // The separator is a hard-coded backslash, not File.separator, so the name only has
        // Windows form.
        String filename = (new StringBuffer(dir.toString()).append("\\")).toString(); //ajout du repertoire
        // The number is padded to three digits. For example, 7 gives "007", 42 gives "042" and
        // 1234 gives "1234". A negative number falls into the first branch, so -5 gives "00-5".
        if (number<10) {
            filename = (new StringBuffer(filename).append(prefix).append("00").append(Integer.toString(number)).append(".").append(extension)).toString();
        } else if (number<100) {
            filename = (new StringBuffer(filename).append(prefix).append("0").append(Integer.toString(number)).append(".").append(extension)).toString();
        } else if (number<1000) {
            filename = (new StringBuffer(filename).append(prefix).append(Integer.toString(number)).append(".").append(extension)).toString();
        } else {
            // Numbers of 1000 and up get no padding, the same as the previous branch, so their
            // names no longer sort in numeric order as text.
            filename = (new StringBuffer(filename).append(prefix).append(Integer.toString(number)).append(".").append(extension)).toString();
        }
        return filename;
    }

    /**
     * Donne les noms de tous les fichiers du repertoire "path"
     *
     * @param path l'adresse du repertoire contenant les fichiers
     * @return liste des noms des fichiers
     */
    public String[] getFilenames(String path) {

        String[] names = null;
        int nbelements = 0;
        int index = 0;
        File f = new File(path);
        File[] filelist = null;
        
        // new File never returns null, so this test is always false. A missing path or a
        // non-directory is caught by the listFiles null check below instead.
        if (f==null) return null;
        else filelist = f.listFiles();
        if (filelist==null) return null;
        //Le nombre de fichier correspond au nombre d'elements
        // de la liste qui ne sont pas des repertoires
        for (int i=0; i< filelist.length; i++) {
            // Two passes are made: the first counts entries that are not directories, so the array
            // can be sized exactly.
            if (!filelist[i].isDirectory()) {
                nbelements++;
            }
        }
        //Allouer le tableau de nom de fichier
        names = new String[nbelements];
        //Parcourir la liste des fichiers pour recuperer que les fichiers
        // et pas les repertoires
        for (int i=0; i< filelist.length; i++) {
            // The index bound keeps the second pass from overflowing if an entry becomes a plain
            // file between the two passes.
            if ((!filelist[i].isDirectory())&&(index<names.length)) {
                names[index] = new String(filelist[i].toString());
                index++;
            }
        }
        //Trier par ordre alphanumerique le tableau
        try { (new QSortAlgorithm()).sort(names); }
        catch(Exception ex) {}
        // The full paths are sorted by String.compareTo, which is case-sensitive. An empty
        // directory gives an empty array, not null. Any sort failure is swallowed and the array
        // may be left partly sorted.
        return names;
    }
}
