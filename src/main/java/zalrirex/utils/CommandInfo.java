package zalrirex.utils;

/**
 * Classe utilisee pour avoir des informations sur les commandes
 * Les informations donnees sont:
 * Le nom de la commande, le nombre de parametres qu'elle peut recevoir, la syntaxe d'utilisation,
 * la liste des parametres qu'elle peut recevoir, un booleen indiquant si la commande est un operateur
 * ou non, et la liste des types de retours.
 */
public class CommandInfo {

    /**
     * Fields are public and set once by either constructor; the command constructor leaves
     * isOperator false, the operator constructor sets it true.
     */
    public String name;
    public String group;
    public String syntax;
    public int nbargs;
    /**
     * Only the command constructor sets nbelements; an operator keeps the default 0.
     */
    public int nbelements;
    public String[] parameter;
    public boolean isOperator;
    public Class[] ret;

    /**
     * Constructeur d'une commande
     * @param cmdName nom de la commande
     * @param nbelements nombre de variables dans lesquelles stocker le retour
     * @param parameter tableau contenant les noms des parametres possibles pour cette commande
     * @param ret tableau contenant les types de retours possibles pour la commande
     * @param cmdSyntax syntaxe d'appel de la commande
     * @param cmdGroup le groupe auquel appartient la commande
     */
    public CommandInfo(String cmdName, int nbelements, String[] parameter, Class ret[], String cmdSyntax, String cmdGroup) {
        //Nombre de parametres (-1 si variable)
        if (parameter == null)
            nbargs = 0;
        else if (parameter[0].equalsIgnoreCase("can change"))
            nbargs = -1;
        else
            nbargs = parameter.length;
        // Throws NullPointerException if cmdName, cmdGroup or cmdSyntax is null. The parameter
        // array is stored as given, not copied, so later changes by the caller show through.
        name = new String(cmdName);
        group = new String(cmdGroup);
        syntax = new String(cmdSyntax);
        this.nbelements = nbelements;
        this.parameter = parameter;
        isOperator = false;
        this.ret = ret;
    }

    /**
     * Constructeur d'un opérateur
     * @param cmdName nom de l'opérateur
     * @param parameter tableau contenant les noms des parametres possibles pour cet operateur
     * @param ret tableau contenant les types de retours possibles pour la commande
     * @param cmdSyntax syntaxe d'appel de la commande
     * @param cmdGroup le groupe auquel appartient la commande
     */
    public CommandInfo(String cmdName, String[] parameter, Class ret[], String cmdSyntax, String cmdGroup) {
        //Nombre de parametres (-1 si variable)
        if (parameter == null)
            nbargs = 0;
        else if (parameter[0].equalsIgnoreCase("can change"))
            nbargs = -1;
        else
            nbargs = parameter.length;
        // The operator constructor computes nbargs the same way, so an empty non-null parameter
        // array throws here as well, since parameter[0] is read before any length check.
        name = new String(cmdName);
        group = new String(cmdGroup);
        syntax = new String(cmdSyntax);
        this.parameter = parameter;
        isOperator = true;
        this.ret = ret;
    }
}
