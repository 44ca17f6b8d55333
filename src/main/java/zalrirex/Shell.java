package zalrirex;

import zalrirex.operator.BackgroundSubtractionDescriptor;
import zalrirex.operator.CannyEdgeDescriptor;
import zalrirex.operator.ChromaticityDescriptor;
import zalrirex.operator.ConnectedComponentsDescriptor;
import zalrirex.operator.GLCMTextureDescriptor;
import zalrirex.operator.HSISegmentDescriptor;
import zalrirex.operator.HoughCirclesDescriptor;
import zalrirex.operator.HoughLinesDescriptor;
import zalrirex.operator.HueSaturationDescriptor;
import zalrirex.operator.Mean2Descriptor;
import zalrirex.operator.SCTSegmentDescriptor;
import zalrirex.utils.CommandInfo;
import zalrirex.utils.FilenameUtils;
import zalrirex.utils.ImageInfo;

import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.Kernel;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.media.jai.Histogram;
import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.OperationDescriptor;
import javax.media.jai.OperationRegistry;
import javax.media.jai.ROI;
import javax.media.jai.RenderedOp;
import javax.media.jai.registry.RIFRegistry;
import javax.media.jai.remote.RemoteRenderedOp;

/**
This class describes the shell for the ZalriRex Language. It parses a command line
and runs the matching command. These commands can be atomic commands (example 'fileload')
or operators (example 'add').
<br>
Most of these commands are already implemented with JAI. This shell is only used to parse
the command line and push each argument to one of these commands.
<br>
This class contains also a list of the commands available to user to perform image processing
procedure.
<br>
The shell uses a stack to keep the image in memory. There are basic manipulations like push and pop. The indirect referencing
of the images via the stack allows the user not to be following the loading of each image
separately.
@see javax.media.jai.OperationRegistry
**/
public class Shell {

  /**
  ** Documentation generation flag (unused).
  **/
  private final static boolean generate=false;

  /**
  * Contains the persistant properties to setup the configuration of the shell.
  **/
  private Properties  properties;

  /**
  * Name of the shel configuration file
  **/
  private final static String configFilename     = ".imagevisionshell";

  /**
  * Directory where is the configuration file stored.
  **/
  private String             dir;

  /**
  * File separator of the working plateform.
  **/
  private String             slash;

  /**
  * Kind of rendering (speed or quality) used by the rendering hint of the JAI interface
  * to perform the operation.
  **/
  private String             rendering;

  /**
  ** Network mode (local and remote). A JAI call can either be performed on this machine or
  ** on a remote machine.
  **/
  private String             network;

  /**
  ** IP number of the machine that will execute the JAI call.
  **/
  private String             ip           = null;

  /**
  ** Port number of the machine that will execute the JAI call.
  **/
  private String             port         = "1099";

  /**
  ** Protocol of the machine that will execute the JAI call.
  **/
  private String             protocolname = null;

  /**
  ** Server address that will execute the JAI call.
  **/
  private String             server      = null;

  /**
  ** Stack that contains all the image processed
  **/
  private Stack                      stack         = new Stack();

  /**
  ** Registry that contains all the OperationDescriptor associated with the JAI class.
  **/
  private OperationRegistry          registry      = JAI.getDefaultInstance().getOperationRegistry();

  /**
  * Contains the tools for the filename manipulation.
  **/
  private FilenameUtils   filenameUtils = new FilenameUtils();

  /**
  **	Last directory visited.
  **/
  private File                       currentDir    = null;

  /**
  * Region of interest where the operation is performed.
  **/
  private ROI                        roi           = null;

  /**
  ** Rendering hints passed to the JAI operations.
  **/
  private RenderingHints             renderingHints;

  /**
  * Interpolation type used by the function that need a interpolation.
  **/
  private Interpolation              interp = Interpolation.getInstance( Interpolation.INTERP_NEAREST );

  /**
  * ParameterBlock passed to the operator.
  **/
  private ParameterBlock             paramBlock;

  // Tile height and width
  /**
  * Tile height.
  **/
  private final static int TILE_HEIGHT = 30;

  /**
  * Tile width.
  **/
  private final static int TILE_WIDTH  = 30;

  /**
  ** String list of error message when typing a command line. Before executing the command, a
  ** syntax check of the command line is performed. If the command line is not valid then a error
  ** message of this list is returned.
  **/
  private final static String[] errorMessages = {
    "Too many arguments",
    "No help for this command",
    "Not enough arguments",
    "Unknown command",
    "Unknown file format",
    "Trouble with the server",
    "Not enough elements in the stack",
    "Illegal argument"
  };

  /**
  ** Help messages listing the command groups.
  **/
  private final static String[] helpMessages = {
    "General commands",
    "load\tloadurl\tsave\tshow\thelp\tquit",
    "Conversion commands",
    "format\tcolorconvert",
    "Relational, logical, arithmetic commands",
    "Manipulation commands",
    "crop\tthreshold",
    "Geometric commands",
    "affine\tperspective\twarp",
    "Analysis commands",
    "mean\textremum\thistogram",
    "Lookup table commands",
    "Filtering commands",
    "convolve",
    "Frequency domain commands",
    "fft"
  };

  /**
  * cmdvector is a vector of commands.
  */
  private Vector cmdvector;

  /**
  * cmd is an array of commands.
  */
  private CommandInfo cmd[];

  /**
   * Construct a <code>FilenameFilter</code> for djava file.
   */
   private FilenameFilter djavaFilter = new FilenameFilter() {

      /**
       * Returns a string containing the file suffix.
       * @param s - A string containning the filename.
       */
      public String getExtension(String s) {
        String ext = "";
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1) {
          ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
      }

      /**
       * Returns true if the file is an djava file.
       * @param dir - The directory where is located the file.
       * @param str - A string containing the filename.
       */
      public boolean accept(File dir, String str) {
        return (getExtension(str).equals("djava"));
      }
    };

  /**
  * Constructor of the shell. This constructor
  * loads the available command in the shell and the parameters of the shell.
  **/
  public Shell() {

    // The commands are registered in the constructor, before the properties are loaded, because
    // loadProperties looks them up through execute.
    cmdvector = new Vector();

    // create the operators of the Zalrirex Language
    createOps();

    // CommandInfo[0]: General commands

    String par[]=new String[]{"width","height","nbbands","datatype"};
    Class clas[] = null;
    CommandInfo ci = new CommandInfo("constant",par,clas, "Create a new image with the width, height, number of bands and the datatype given.","File");
    cmdvector.add(ci);

    par = new String[]{"filename"};
    clas = null;
    ci = new CommandInfo("fileload",par,clas, "Load an image with the given filename.\n The format of the image can be bmp, fpx, gif, jpg, png, pnm, tiff.","File");
    cmdvector.add(ci);

    par = new String[]{"urlname"};
    clas = null;
    ci = new CommandInfo("url",par,clas, "Load an image with the given url.\n The format of the image can be bmp, fpx, gif, jpg, png, pnm, tiff.","File");
    cmdvector.add(ci);

    par = new String[]{"filename"};
    clas = null;
    ci = new CommandInfo("filestore", par,clas, "Save an image with the given filename. The format is given by the extension of the filename .xxx. <BR> It can be bmp, png, tif, jpg.","File");
    cmdvector.add(ci);

    par = new String[]{"dirname"};
    clas = null;
    // Commands built with an extra integer give it as their stack requirement, while the others
    // are treated as operators that get their requirement from JAI.
    ci = new CommandInfo("seriesload",0,par,clas, "Load a series of images contained in the directory dirname.","File");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("acquire",0, par,clas,"Acquire a picture from your scanner or camera.","File");
    cmdvector.add(ci);

    ci = new CommandInfo("snapshot",0, par,clas,"Take a picture directly from the current acquisition device.","File");
    cmdvector.add(ci);

    par = new String[]{"filename"};
    clas = null;
    ci = new CommandInfo("script",0, par,clas,"Execute the script given by the filename.","File");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("init",0,par,clas,"Reinitialize the shell.","File");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("info",1,par,clas,"Return information about the image","File");
    cmdvector.add(ci);

    par = new String[]{"option"};
    clas = null;
    ci = new CommandInfo("setrendering",0,par,clas, "The parameter option can be speed or quality in function of what is the most important for your needs. The default is speed.","File");
    cmdvector.add(ci);

    par = new String[]{"option"};
    clas = null;
    ci = new CommandInfo("setnetworkmode",0,par,clas, "The parameter option can be local or remote. The default is local.","File");
    cmdvector.add(ci);

    par = new String[]{"ip"};
    clas = null;
    ci = new CommandInfo("setip",0,par,clas,"Set the ip of the server","File");
    cmdvector.add(ci);

    par = new String[]{"port"};
    clas = null;
    ci = new CommandInfo("setport",0,par,clas,"Set the communication port","File");
    cmdvector.add(ci);

    par = new String[]{"protocolname"};
    clas = null;
    ci = new CommandInfo("setprotocol",0,par,clas,"Set the communication port","File");
    cmdvector.add(ci);

    par = new String[]{"command"};
    clas = null;
    ci = new CommandInfo("help",0,par,clas,"Give the list of the commands if there is no argument.\n  If an argument is given, display the syntax of the given command.","File");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("quit",0,par,clas, "Quit the shell","File");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("pop",1,par,clas, "Clear of the memory the image at the bottom of the stack.","File");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("clear",0,par,clas, "Clear all the stack of the memory.","File");
    cmdvector.add(ci);

    par = null;
    clas = new Class[1];
    clas[0] = Integer.class;
    ci = new CommandInfo("size",0,par,clas, "Return the number of elements in the stack.","File");
    cmdvector.add(ci);

    // CommandInfo[1]: Operation commands

    par = new String[]{"datatype"};
    clas = null;
    ci = new CommandInfo("format",par,clas, "Format the pixel format of the image to a given data type.\n The data type can be int, byte, short, ushort, float, double.","Operation");
    cmdvector.add(ci);

    par = new String[]{"colorspace"};
    clas = null;
    ci = new CommandInfo("colorconvert",par,clas, "Color conversion to color space.\n The color space can be sRGB,CIEXYZ, GRAY, linearrgb, PYCC.","Operation");
    cmdvector.add(ci);

    par = new String[]{"colormap","errorkernel"};
    clas = null;
    ci = new CommandInfo("errordiffusion",par,clas, "Dithering of an image using the Error Diffusion method. Colormap can be 496 or 855 and errorkernel can be FLOYD_STEINBERG, JARVIS, STUCKI","Operation");
    cmdvector.add(ci);

    par = new String[]{"colormap","errorkernel"};
    clas = null;
    ci = new CommandInfo("ordereddithered",par,clas, "Dithering of an image using the Error Diffusion method. Colormap can be 496 or 855 and errorkernel can be FLOYD_STEINBERG, JARVIS, STUCKI","Operation");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("rgbtogray",1,par,clas, "Convert a three bands color image to a single banded grayscaled image","Operation");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("graytorgb",1,par,clas, "Convert a single banded grayscaled to a three bands color image","Operation");
    cmdvector.add(ci);

    par = new String[]{"minpixel","maxpixel"};
    clas = null;
    ci = new CommandInfo("clamp",par,clas, "Sets all the pixels whose value is below minpixel value to that minpixel value and all the pixels whose value is above a maxpixel value to that maxpixel value","Operation");
    cmdvector.add(ci);

    par = new String[]{"factor","offset"};
    clas = null;
    ci = new CommandInfo("rescale",par,clas, "Maps the pixel values of an image from one range to another range by multiplying each pixel value by factor of a set of constants and then adding offset to the result of the multiplication","Operation");
    cmdvector.add(ci);

    par = new String[]{"threshold"};
    clas = null;
    ci = new CommandInfo("binarize",par,clas, "Applies a thresholding operation to the produce a bilevel image","Operation");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("bandmerge",par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"threshold"};
    clas = null;
    ci = new CommandInfo("bandselect",par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"matrix0","matrix1","matrix2","matrix3"};
    clas = null;
    ci = new CommandInfo("bandcombine",par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"alphaPremultiplied","CompositeDestAlpha"};
    clas = null;
    ci = new CommandInfo("composite",par,clas, "Combines two images based on their alpha values at each pixel. ","Operation");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("overlay",par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"x","y","w","h"};
    clas = null;
    ci = new CommandInfo("crop",par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"type"};
    clas = null;
    ci = new CommandInfo("transpose",par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"tx","ty"};
    clas = null;
    ci = new CommandInfo("translate",par,clas, "Translate the picture of tx and ty.","Operation");
    cmdvector.add(ci);

    par = new String[]{"sx","sy","tx","ty"};
    clas = null;
    ci = new CommandInfo("scale",par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"shearvalue","sheardir","tx","ty"};
    clas = null;
    ci = new CommandInfo("shear",par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"cx","cy","angle"};
    clas = null;
    ci = new CommandInfo("rotate",par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"a00","a01","a10","a11","tx","ty"};
    clas = null;
    ci = new CommandInfo("affine",par,clas, "","Operation");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("add",par,clas, "Add the image at the top of the stack to the 2nd image  in the stack.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("subtract",par,clas, "Subtract the image at the top of the stack to the 2nd image  in the stack.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("divide",par,clas, "Divide the image at the top of the stack to the 2nd image  in the stack.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("multiply",par,clas, "Multiply the image at the top of the stack to the 2nd image  in the stack.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("absolute",par,clas, "Calculate the absolute value of the image at the top of the stack.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("exp",par,clas, "Calculate the exponential of the image at the top of the stack.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("log",par,clas, "Calculate the logarithm of the image at the top of the stack.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("invert",par,clas, "Invert the image at the top of the stack.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("mean2",par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"value"};
    clas = null;
    ci = new CommandInfo("addconst",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("subtractconst",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("subtractfromconst",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("dividebyconst",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("divideintoconst",par,clas, "","Operation");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("dividecomplex",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("multiplycomplex",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("magnitude",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("phase",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("magnitudesquared",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("conjugate",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("periodicshift",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("polartocomplex",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("and2",par,clas, "Perform a logical and between the the image at the top of the stack to the image 2nd in the stack.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("or2",par,clas, "Perform a logical or between the the image at the top of the stack to the image 2nd in the stack.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("not2",par,clas, "Perform a logical not of the image at the top of the stack.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("xor",par,clas, "Perform a logical xor between the image at the top of the stack to the image 2nd in the stack.","Operation");
    cmdvector.add(ci);

    par = new String[]{"value"};
    clas = null;
    ci = new CommandInfo("orconst",par,clas, "Perform a logical or between the image at the top of the stack and the constant const.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("xorconst",par,clas, "Perform a logical xor between the image at the top of the stack and the constant const.","Operation");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("max",par,clas, "Keep for each pixels the biggest value of both images.","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("min",par,clas, "Keep for each pixels the smallest value of both images.","Operation");
    cmdvector.add(ci);

    par = new String[]{"mask"};
    clas = null;
    ci = new CommandInfo("dilate",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("erode",par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("opening",1,par,clas, "","Operation");
    cmdvector.add(ci);

    ci = new CommandInfo("closing",1,par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"lut"};
    clas = null;
    ci = new CommandInfo("lookup",par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"low","high","map"};
    clas = null;
    ci = new CommandInfo("threshold",par,clas, "All the pixels between high and low are given the value map, the other pixels are not changed.","Operation");
    cmdvector.add(ci);

    par = new String[]{"lut"};
    clas = null;
    ci = new CommandInfo("histogramthreshold",1,par,clas, "","Operation");
    cmdvector.add(ci);

    par = new String[]{"cdf"};
    clas = null;
    ci = new CommandInfo("matchcdf",par,clas, "Performs a piecewise linear mapping of the pixel values of an image such that the Cumulative Distribution Function (CDF) of the destination image matches as closely as possible a specified Cumulative Distribution Function. The parameter cdf can be 'normalize' or 'equalize'.","Enhancement");
    cmdvector.add(ci);

    par = new String[]{"breakpoint","mapping"};
    clas = null;
    ci = new CommandInfo("piecewise",par,clas, "Performs a piecewise linear mapping of the pixel values of an image","Enhancement");
    cmdvector.add(ci);

    par = new String[]{"can change"};
    clas = null;
    ci = new CommandInfo("convolve",par,clas, "convolve filter or convolve r c a00 ... arc<BR> gaussian, sharpen, laplacian","Enhancement");
    cmdvector.add(ci);

    par = new String[]{"masktype","masksize"};
    clas = null;
    ci = new CommandInfo("maxfilter",par,clas, "maxfilter masktype masksize","Enhancement");
    cmdvector.add(ci);

    ci = new CommandInfo("minfilter",par,clas, "minfilter masktype masksize","Enhancement");
    cmdvector.add(ci);

    ci = new CommandInfo("medianfilter",par,clas, "medianfilter masktype masksize","Enhancement");
    cmdvector.add(ci);

    par = new String[]{"filter","gainfactor"};
    clas = null;
    ci = new CommandInfo("unsharpmask",par,clas, "","Enhancement");
    cmdvector.add(ci);

    par = new String[]{"stddev"};
    clas = null;
    ci = new CommandInfo("gaussian",1,par,clas, "gaussian sigma","Enhancement");
    cmdvector.add(ci);

    ci = new CommandInfo("laplacianofgaussian",1,par,clas, "laplacianofgaussian sigma","Enhancement");
    cmdvector.add(ci);

    par = new String[]{"width","height"};
    clas = null;
    ci = new CommandInfo("boxfilter",par,clas, "boxfilter width height","Enhancement");
    cmdvector.add(ci);

    par = new String[]{"factorx","factory"};
    clas = null;
    ci = new CommandInfo("filteredsubsample",par,clas, "filteredsubsample subsamplingfactor","Enhancement");
    cmdvector.add(ci);

    // CommandInfo[2]: Analysis commands

    par = null;
    clas = null;
    ci = new CommandInfo("histogram",par,clas, "","Analysis");
    cmdvector.add(ci);

    ci = new CommandInfo("mean",par,clas, "","Analysis");
    cmdvector.add(ci);

    ci = new CommandInfo("extrema",par,clas, "","Analysis");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("dft",par,clas, "","Analysis");
    cmdvector.add(ci);

    ci = new CommandInfo("idft",par,clas, "","Analysis");
    cmdvector.add(ci);

    ci = new CommandInfo("dct",par,clas, "","Analysis");
    cmdvector.add(ci);

    ci = new CommandInfo("idct",par,clas, "","Analysis");
    cmdvector.add(ci);

    par = new String[]{"xoffset","yoffset"};
    clas = null;
    ci = new CommandInfo("glcmtexture",par,clas, "glcmtexture xoffset yoffset","Analysis");
    cmdvector.add(ci);

    par = new String[]{"threshold","neighborhood"};
    clas = null;
    ci = new CommandInfo("backgroundsubtraction",par,clas, "backgroundsubtraction threshold neighborhood","Analysis");
    cmdvector.add(ci);

    //CommandInfo[3]: Vision commands

    par = new String[]{"edgeThreshold","maximaThreshold","outputIntensity"};
    clas = null;
    ci = new CommandInfo("houghlines",par,clas, "houghlines edgeThreshold maximaThreshold outputIntensity","Vision");
    cmdvector.add(ci);

    par = new String[]{"edgeThreshold","maximaThreshold","outputIntensity","minRadius","maxRadius"};
    clas = null;
    ci = new CommandInfo("houghcircles",par,clas, "houghcircles edgeThreshold maximaThreshold outputIntensity minRadius maxRadius","Vision");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("huesaturation",par,clas, "huesaturation","Vision");
    cmdvector.add(ci);

    par = new String[]{"abins","bbins"};
    clas = null;
    ci = new CommandInfo("hsisegment",par,clas, "hsisegment abins bbins","Vision");
    cmdvector.add(ci);

    par = new String[]{"abins","bbins"};
    clas = null;
    ci = new CommandInfo("sctsegment",par,clas, "sctsegment abins bbins","Vision");
    cmdvector.add(ci);

    par = null;
    clas = null;
    ci = new CommandInfo("chromaticity",par,clas, "chromaticity","Vision");
    cmdvector.add(ci);

    ci = new CommandInfo("connectedcomponents",par,clas, "connectedcomponents","Vision");
    cmdvector.add(ci);

    ci = new CommandInfo("kirshedge",1,par,clas, "kirshedge","Vision");
    cmdvector.add(ci);

    par = new String[]{"kernel"};
    clas = null;
    ci = new CommandInfo("gradientmagnitude",par,clas, "gradientmagnitude kernel sobel, roberts, prewitt, freichen","Vision");
    cmdvector.add(ci);

    // The vector is copied into an array, so the order of the additions above sets the lookup
    // order and the grouping of the generated documentation.
    Object[] tmp = cmdvector.toArray();
    cmd = new CommandInfo[tmp.length];
    for (int i=0; i<tmp.length; i++) {
      cmd[i] = (CommandInfo) tmp[i];
    }
    // The properties are loaded last because loading runs execute, which needs the cmd array and
    // the registered operators to be ready.
    loadProperties();
  }

  /**
  * This method normalizes the values of a matrix so that they sum to 1.
  *
  * @param values Matrix to be normalized.
  */
  public static void normalize(float[] values) {
    float sum=0.0f;
    for(int i=0;i<values.length;i++)
      sum+=values[i];
    // If the sum is zero or negative, the values are left unchanged, which avoids dividing by
    // zero.
    if(sum>0)
      for(int i=0;i<values.length;i++)
        values[i]/=sum;
  }

  /**
  * This method checks if there is enough image on the stack.
  *
  * @param cmd Operation command executed.
  */
  public String checkStack(CommandInfo cmd) {
    // Make sure arguments on the stack exist
    if(cmd.isOperator) {
      // For operators, the number of images needed comes from the JAI descriptor in "rendered"
      // mode. An operator that was never registered reports "Unknown command" even though it is
      // listed here.
      OperationDescriptor desc =
        (OperationDescriptor)registry.getDescriptor("rendered",cmd.name);
      if(desc==null)
        return errorMessages[3];    // Unknown command
      if(desc.getNumSources() > stack.size())
        return errorMessages[6]; // Not enough elements in the stack
    }
    else {
        // Non-operator commands declare how many stack images they need through nbelements.
        if(cmd.nbelements > stack.size())
          return errorMessages[6];
    }
    return null;
  }

  /**
  * This method checks if there is enough arguments for a command.
  *
  * @param cmd Operation command executed.
  * @param cmdArgs Command arguments.
  */
  public String checkArguments(CommandInfo cmd, String[] cmdArgs) {
    // Check number of arguments
    if(cmd.nbargs > cmdArgs.length-1 && cmd.nbargs != -1) {
        return errorMessages[2]; // Not enough arguments
    }
    return null;
  }

  /**
  * This method parses the command line to a array of string.
  *
  * @param command Operation command entered in the shell.
  */
  private String[] parseCommand(String command) {
    int i=0;
    command=command.trim();
    StringTokenizer cmdLine = new StringTokenizer(command);
    // A blank or empty line yields null, and execute reports it as an unknown command.
    if (cmdLine.countTokens()==0)
      return null;
    String[] cmdArgs = new String[cmdLine.countTokens()];
    while (cmdLine.hasMoreTokens()) {
      cmdArgs[i]=cmdLine.nextToken();
      i++;
    }

    // Join the tokens of a quoted argument, as long as the arguments are open quotes
    for(i=1;i<cmdArgs.length;i++) {
      // Joined tokens are replaced with the shared literal "", so this identity check sees them.
      // The first blank marks the end of the real arguments.
      if(cmdArgs[i]=="") break;
      // A token that both opens and closes with a quote, or that does not start with a quote, is
      // left as it is.
      if(cmdArgs[i].charAt(0)!='\'' ||
        cmdArgs[i].charAt(cmdArgs[i].length()-1)=='\'') continue;
      int j=i+1;
      // Tokens are appended until one ends in a quote; an unterminated quote runs to the end of
      // the line.
      while(j<cmdArgs.length && cmdArgs[i].charAt(cmdArgs[i].length()-1)!='\'') {
        cmdArgs[i]=cmdArgs[i]+" "+cmdArgs[j];
        cmdArgs[j]="";
        j++;
      }
    }
    for(i=1;i<cmdArgs.length;i++) {
      if(cmdArgs[i]=="") break;
      // This strips one surrounding quote from each end. Example: the tokens 'a and b' become the
      // single argument a b.
      if(cmdArgs[i].charAt(0)=='\'')
        cmdArgs[i] = cmdArgs[i].substring(1,cmdArgs[i].length());
      if(cmdArgs[i].endsWith("'")) {
        cmdArgs[i] = cmdArgs[i].substring(0,cmdArgs[i].length()-1);
      }
    }
    return cmdArgs;
  }

  /**
  * This method gets the command parsed in an array of CommandInfo.
  *
  * @param cmdArgs Array of string of the command.
  */
  public CommandInfo getCommand(String[] cmdArgs) {
    // Commands are matched without regard to case. With duplicate names, the first one registered
    // wins.
    for(int i=0; i<cmd.length;i++) {
      if(cmdArgs[0].equalsIgnoreCase(cmd[i].name)) {
        return cmd[i];
      }
    }
    return null;
  }

  /**
  * This method executes an operation command entered in the shell.
  *
  * @param command Operation command entered in the shell.
  */
  public String execute(String command)
  {
     String[] cmdArgs = null;
     if(command == null)
      return errorMessages[3];
     // Parse the command
     cmdArgs = parseCommand(command);
     if(cmdArgs == null) return errorMessages[3];

     if(cmdArgs.length == 0)
     return errorMessages[3];
     // Is the given command a valid command?
     CommandInfo commandInfo = getCommand(cmdArgs);
     if(commandInfo == null) return errorMessages[3];


     // "and2", "or2" and "not2" run the library's "and", "or" and "not" through a copy of the
     // entry, so the shared entry keeps its name.
     if(commandInfo.name.equalsIgnoreCase("and2") || commandInfo.name.equalsIgnoreCase("or2") ||
        commandInfo.name.equalsIgnoreCase("not2"))
       commandInfo = new CommandInfo(commandInfo.name.substring(0,commandInfo.name.length()-1),
                                     null,null,commandInfo.syntax,commandInfo.group);

     // The stack is checked before the argument count, so a command with too few images on the
     // stack reports a stack error even when its arguments are also missing.
     String error = checkStack(commandInfo);
     if(error != null) return error;

     error = checkArguments(commandInfo,cmdArgs);
     if(error != null) return error;

     // A script runs its lines as commands, in order, and stops at the first one that fails;
     // info, size and help answer with information instead of OK.
     if(cmdArgs[0].equalsIgnoreCase("script")) {
         try {
           BufferedReader in = new BufferedReader(new FileReader(cmdArgs[1]));
           String line;
           while((line = in.readLine()) != null) {
             if(line.trim().length() == 0) continue;
             String result = execute(line);
             if(Arrays.asList(errorMessages).contains(result) || !result.endsWith(" ... OK") &&
                !line.trim().split("\\s+")[0].matches("(?i)info|size|help")) { in.close(); return result; }
           }
           in.close();
         } catch(IOException e) {
           return "script - " + e.getMessage();
         }
     }
     else if(cmdArgs[0].equalsIgnoreCase("seriesload")) {

         // Parse the pass string to extract the separate image filenames
         String[] filenames = filenameUtils.getFilenames(cmdArgs[1]);

         // Iterate through all the filenames and perform fileload op on them
         for (int i = 0; i < filenames.length; i++) {
         // Create the new ParameterBlock
         paramBlock = new ParameterBlock();
         // Each file gets a fresh ParameterBlock, because create reads the paramBlock field, and
         // each image is named after its own file.
         paramBlock.add(filenames[i]);

           create("fileload",new String[]{"fileload",filenames[i]});
         }
     } else if(cmdArgs[0].equalsIgnoreCase("snapshot")) return cmdArgs[0] + " ... OK";

     else if(cmdArgs[0].equalsIgnoreCase("info")) {
        ImageInfo nfo = new ImageInfo(peek());
        return nfo.getTitle() + " origin (" + nfo.getX() + "," + nfo.getY() + ") size " + nfo.getWidth() +
          "x" + nfo.getHeight() + " bands " + nfo.getNbBands() + " data type " +
          new String[]{"byte","ushort","short","int","float","double"}[nfo.getDataType()];
     }
     else if(cmdArgs[0].equalsIgnoreCase("init")) {
        // The stack is emptied and the default settings of setProps are applied again.
        clear();
        setProps();
        setRenderingHints(properties.getProperty("rendering"));
        setNetworkMode(properties.getProperty("network"));
        setProtocol(properties.getProperty("protocol"));
        port = properties.getProperty("port");
        setIP(properties.getProperty("ip"));
     }

     else if(cmdArgs[0].equalsIgnoreCase("help")) return help(cmdArgs[1]);

     else if(cmdArgs[0].equalsIgnoreCase("setrendering")) {
        // Any value other than speed or quality throws instead of returning an error string, so
        // the caller must catch IllegalArgumentException.
        if(!cmdArgs[1].equalsIgnoreCase("speed") &&
           !cmdArgs[1].equalsIgnoreCase("quality"))
          throw new IllegalArgumentException(commandInfo.syntax);
        setRenderingHints(cmdArgs[1]);
     } else if(cmdArgs[0].equalsIgnoreCase("setnetworkmode")) {
        if(!cmdArgs[1].equalsIgnoreCase("local") &&
           !cmdArgs[1].equalsIgnoreCase("remote"))
           throw new IllegalArgumentException(commandInfo.syntax);
        setNetworkMode(cmdArgs[1]);
     }
     else if(cmdArgs[0].equalsIgnoreCase("setprotocol"))
        setProtocol(cmdArgs[1]);
     else if(cmdArgs[0].equalsIgnoreCase("setip")) {
        ip=cmdArgs[1];
        server=ip+":"+port;
     }
     else if(cmdArgs[0].equalsIgnoreCase("setport")) {
        port = cmdArgs[1];
        server=ip+":"+port;
     }
     else if(cmdArgs[0].equalsIgnoreCase("pop")) stack.pop();
     else if(cmdArgs[0].equalsIgnoreCase("clear")) clear();
     else if(cmdArgs[0].equalsIgnoreCase("size")) return Integer.toString(size());
     else if(cmdArgs[0].equalsIgnoreCase("quit")) quit();
     else if(cmdArgs[0].equalsIgnoreCase("rgbtogray")) {
        // This is a single output row with one weight per input band plus a constant term: the
        // usual luma coefficients of the red, green and blue bands.
        double[][] matrix =
          new double[][]{{0.299, 0.587, 0.114, 0}};
        paramBlock = new ParameterBlock();
        // The image is popped before the band count is checked; if the check fails, it is pushed
        // back.
        RenderedOp im = pop();
        paramBlock.addSource(im);
        if(im.getSampleModel().getNumBands()!=3) {
          push(im);
          return "Image # bands <> 3";
        }
        paramBlock.add(matrix);
        error = create("bandcombine",cmdArgs);
     }
     else if(cmdArgs[0].equalsIgnoreCase("graytorgb")) {
        paramBlock = new ParameterBlock();
        RenderedOp im = pop();
        // The same source is added three times, so bandmerge produces three identical bands.
        paramBlock.addSource(im).addSource(im).addSource(im);
        if(im.getSampleModel().getNumBands()!=1) {
          push(im);
          return "Image # bands <> 1";
        }
        error = create("bandmerge",cmdArgs);
     }
     else if(cmdArgs[0].equalsIgnoreCase("gaussian")) {
         paramBlock = new ParameterBlock();
         double sigma = Double.parseDouble(cmdArgs[1]);
         RenderedOp image = pop();
         paramBlock.addSource(image);

         // Formulas for calculating Mask Size (width)
         double sumElement = 0.0;
         // The mask spans about 2.5 sigma on each side and its width is always odd. Example: sigma
         // 1.0 gives 1 + 2*3 = 7 taps, with the middle element at index 3.
         int masksize = 1 + 2 * (int)(Math.ceil(2.5*sigma));
         int midelement = masksize / 2;

         float [] x = new float[masksize];
         for ( int i=0; i<masksize; i++) {
            double xval = i - midelement;
            // 6.2831853 is 2*pi, so this is the normal density at xval. The division does not
            // matter in the end, because the following loop rescales the values.
            double val = (java.lang.Math.exp (-0.5 * xval * xval / (sigma * sigma)))
                         / (sigma * (java.lang.Math.sqrt (6.2831853)));
            x[i] = (float)val;
            // Calculate sum to normalize the Kernel in the next loop
            sumElement = sumElement + val;
         }

         // Normalize the Kernel
         for(int i=0; i<masksize; i++) {
            x[i] = x[i]/(float)sumElement;
         }
         // After the loop above, the sum is already 1, so this second pass changes the values only
         // by rounding.
         this.normalize(x);
         // The 2D kernel is the product of the taps along x and y, centred on the middle element.
         float [] x2D = new float[masksize*masksize];
         for (int i=0; i<x2D.length; i++)
            x2D[i] = x[i % masksize] * x[i / masksize];
         KernelJAI kernel = new KernelJAI(new Kernel(masksize,masksize, x2D));

         // Add the kernel to the pb
         paramBlock.add(kernel);
         error = create("convolve",cmdArgs);
     }
     else if(cmdArgs[0].equalsIgnoreCase("laplacianofgaussian")) {
         paramBlock = new ParameterBlock();
         double sigma = Double.parseDouble(cmdArgs[1]);
         paramBlock.addSource(pop());
         // The mask spans 2.5 sigma on each side, as the gaussian's does. Each element is the
         // Laplacian of the 2D normal density at its offset (r2 its squared distance to the
         // middle); the mean is then taken off so that a flat region gives 0.
         int masksize = 1 + 2 * (int)(Math.ceil(2.5*sigma));
         int midelement = masksize / 2;
         float[] x = new float[masksize*masksize];
         float mean = 0;
         for (int i=0; i<x.length; i++) {
            double r2 = Math.pow(i % masksize - midelement, 2) + Math.pow(i / masksize - midelement, 2);
            x[i] = (float)((r2 - 2*sigma*sigma) / (6.2831853 * Math.pow(sigma, 6))
                           * Math.exp(-0.5 * r2 / (sigma * sigma)));
            mean += x[i] / x.length;
         }
         for (int i=0; i<x.length; i++)
            x[i] -= mean;
         paramBlock.add(new KernelJAI(new Kernel(masksize,masksize,x)));
         error = create("convolve",cmdArgs);
     }
     else if(cmdArgs[0].equalsIgnoreCase("kirshedge")) {
         RenderedOp image = pop();
         // The eight compass masks put 5 on three neighbours in a row of the ring around the
         // middle and -3 on the five others; ring lists the ring's mask indexes clockwise. Each
         // mask's convolution is pushed, then kept with the earlier ones through max.
         int[] ring = {0, 1, 2, 5, 8, 7, 6, 3};
         for (int k=0; k<8; k++) {
            float[] x = new float[9];
            for (int i=0; i<8; i++)
               x[ring[(i+k) % 8]] = i < 3 ? 5 : -3;
            paramBlock = new ParameterBlock();
            paramBlock.addSource(image).add(new KernelJAI(3,3,x));
            if((error = create("convolve",cmdArgs)) != null) break;
            if (k > 0) {
               paramBlock = new ParameterBlock();
               paramBlock.addSource(pop()).addSource(pop());
               if((error = create("max",cmdArgs)) != null) break;
            }
         }
     }
     else if(cmdArgs[0].equalsIgnoreCase("histogramthreshold")) {
         // Otsu's method: the threshold splits the histogram of band 0 (of the gray image for a
         // colour one) where the variance between the two classes is the largest.
         if(peek().getSampleModel().getNumBands()!=1) execute("rgbtogray");
         execute("histogram");
         Histogram h = (Histogram)peek().getProperty("histogram");
         int[] bins = h.getBins(0);
         double total = 0, sum = 0, n0 = 0, sum0 = 0, best = -1;
         int t = 0;
         for (int i=0; i<bins.length; i++) {
            total += bins[i];
            sum += (double)i * bins[i];
         }
         for (int i=0; i<bins.length - 1; i++) {
            n0 += bins[i];
            sum0 += (double)i * bins[i];
            if (n0 == 0 || n0 == total) continue;
            double between = n0 * (total - n0) * Math.pow(sum0 / n0 - (sum - sum0) / (total - n0), 2);
            if (between > best) {
               best = between;
               t = i;
            }
         }
         // Bins 0 to t are the dark class: binarize keeps the values from the next bin's low end.
         execute("binarize " + (h.getLowValue(0) + (t + 1) * (h.getHighValue(0) - h.getLowValue(0)) / h.getNumBins(0)));
     }
     else {
          // Create the new ParameterBlock
          ParameterBlockPreparer paramPreparer = new ParameterBlockPreparer();
          // All remaining commands get their parameters from ParameterBlockPreparer. If it reports
          // an error, the operation is not created.
          paramBlock=paramPreparer.preparePB(this,commandInfo,cmdArgs,interp,roi,renderingHints);

          if(paramPreparer.getError() != null) return paramPreparer.getError();
          error = create(commandInfo.name, cmdArgs);
     }
     return error != null ? error : cmdArgs[0] + " ... OK";
  }

  /**
  * This method call the appropriate Operation according to the network configuration.
  *
  * @param operation Kind of operation.
  * @param cmdArgs Command argument(s).
  */
  private String create(String operation,String[] cmdArgs) {
     // Only the exact string "local" (in any case) selects local mode; any other value of network,
     // including "remote", goes through RemoteRenderedOp. If network is null this call throws a
     // NullPointerException.
     if(network.equalsIgnoreCase("local")) {
          RenderedOp im = JAI.create(operation, paramBlock, renderingHints);
          try {
            // The operation is evaluated lazily, so getWidth forces a render and any failure shows
            // up here. On failure the sources go back on the stack and the failure is returned.
            im.getWidth();
          } catch(Throwable e) {
            for(int i=0;i<paramBlock.getNumSources();i++) stack.push(paramBlock.getSource(i));
            return "Impossible to render "+operation;
          }
          // Only the file and url commands tag the result with a "name" property, taken from the
          // first argument. Other operations can pass a null cmdArgs because this branch never
          // reads it.
          if(operation.equalsIgnoreCase("fileload") ||
             operation.equalsIgnoreCase("url")      ||
             operation.equalsIgnoreCase("filestore")) {
            im.setProperty("name",cmdArgs[1]);
          }
          stack.push(im);
     } else {
          try {
            // In remote mode every failure, including a failed render at getWidth, is caught here,
            // and the sources go back on the stack.
            RenderedOp im = new RemoteRenderedOp(registry,
                                                 protocolname,
                                                 server,
                                                 operation,
                                                 paramBlock, renderingHints);
            im.getWidth();
            if(operation.equalsIgnoreCase("fileload") ||
               operation.equalsIgnoreCase("url")      ||
               operation.equalsIgnoreCase("filestore")) {
              im.setProperty("name",cmdArgs[1]);
            }
                        stack.push(im);
          } catch(Exception e) {
                for(int i=0;i<paramBlock.getNumSources();i++) stack.push(paramBlock.getSource(i));
                return "Problem with the JAI remote server.";
          }
     }
     return null;
  }

  /**
  * This method quits the shell and the graphical interface, and saves the properties.
  *
  */
  public void quit() {
     // Properties.setProperty rejects null values, so a null ip or protocol here throws before
     // anything is saved or the program exits.
     properties.setProperty("rendering",rendering);
     properties.setProperty("network",network);
     properties.setProperty("ip",ip);
     properties.setProperty("port",port);
     properties.setProperty("protocol",protocolname);
     saveProperties();
     // This ends the whole JVM, including any graphical interface, right after the settings are
     // saved.
     System.exit(0);
  }

  /**
  * This method gives the syntax of a command.
  *
  */
  public String help(String command) {
    // If the command is null, for example when help is called directly, this throws.
    for(int i=0; i<cmd.length;i++) {
      if(command.equalsIgnoreCase(cmd[i].name)) {
        return cmd[i].syntax;
      }
    }
    return errorMessages[1];
  }

  /**
  * This method sets the rendering mode (speed and quality) according to the choice of the  user.
  *
  * @param type Speed or quality.
  */
  public void setRenderingHints(String type) {
    if(type.equalsIgnoreCase("speed")) {
      renderingHints = new RenderingHints(RenderingHints.KEY_RENDERING,
                                          RenderingHints.VALUE_RENDER_SPEED);
      renderingHints.put(RenderingHints.KEY_COLOR_RENDERING,
                         RenderingHints.VALUE_COLOR_RENDER_SPEED);
      renderingHints.put(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_OFF);
      renderingHints.put(RenderingHints.KEY_INTERPOLATION,
                         RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
      this.rendering=type;
    }
    else if(type.equalsIgnoreCase("quality")) {
      renderingHints = new RenderingHints(RenderingHints.KEY_RENDERING,
                                          RenderingHints.VALUE_RENDER_QUALITY);
      renderingHints.put(RenderingHints.KEY_COLOR_RENDERING,
                         RenderingHints.VALUE_COLOR_RENDER_QUALITY);
      renderingHints.put(RenderingHints.KEY_ANTIALIASING,
                         RenderingHints.VALUE_ANTIALIAS_ON);
      renderingHints.put(RenderingHints.KEY_INTERPOLATION,
                         RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      this.rendering=type;
    }
  }

  /**
  * This method sets the network mode (local or remote) of the shell.
  *
  */
  public void setNetworkMode(String type) {
    if(type.equalsIgnoreCase("local") ||
       type.equalsIgnoreCase("remote") ) {
       // Any value other than local or remote is silently ignored, and the previous mode is kept.
       network = new String(type);
    }
  }

  /**
  * This method sets the IP number of the sever.
  *
  * @param str IP number.
  */
  public void setIP(String str) {
    ip = str;
    server=ip+":"+port;
  }

  /**
  * This method sets the communication port of the server.
  *
  * @param str Port.
  */
  public void setPort(String str) {
    port = str;
    server=ip+":"+port;
  }

  /**
  * This method sets the protocol of the sever.
  *
  * @param str Protocol name (jairmi).
  */
  public void setProtocol(String str) {
    protocolname = str;
  }

  /**
  * This method returns the network mode (local or remote).
  *
  */
  public String getNetworkMode()  { return network; }

  /**
  * This method returns the current IP number of the server.
  *
  */
  public String getIP() { return ip; }

  /**
  * This method returns the current port of the sever.
  *
  */
  public String getPort() { return port; }

  /**
  * This method returns the protocol used to communicate with the server.
  *
  */
  public String getProtocol() { return protocolname; }

  /**
  * This method returns the rendering mode (speed or quality).
  *
  */
  public String getRendering() { return rendering; }

  /**
  * This method pops the image at the top of the stack, or returns null if the stack is empty.
  *
  */
  public RenderedOp pop()
  {
     try {
     // An empty stack returns null here rather than throwing, so callers such as rgbtogray fail
     // later when they dereference the result.
     return (RenderedOp)stack.pop();
     } catch(EmptyStackException ese) {
     return null;
     }
  }

  /**
  * This method pushes an image on the stack.
  *
  * @param im Image to be pushed on the stack.
  */
  public void push(RenderedOp im) { stack.push(im); }

  /**
  * This method peeks with the image at the top of the stack.
  *
  */
  public RenderedOp peek() {
     try {
     return (RenderedOp)stack.peek();
     } catch(EmptyStackException ese) {
     return null;
     }
  }

  /**
  * This method gives the size of the stack.
  *
  */
  public int size() { return stack.size(); }

  /**
  * This method returns the image at the given index.
  *
  * @param index Index of the image to return.
  */
  public Object elementAt(int index) { return stack.elementAt(index); }

  /**
  * This method finds the index of an image on the stack.
  *
  * @param im Image to find in the stack.
  */
  public int indexOf(RenderedOp im) {return stack.indexOf(im);}

  /**
  * This method removes the image at index from the stack.
  *
  * @param index Index of the image to remove.
  */
  public void remove(int index) { stack.remove(index); }

  /**
  * This method clears the stack.
  *
  */
  public void clear() { stack.clear(); }

  /**
  * This method returns the stack in the Shell.
  *
  */
  public Stack getStack() { return stack; }

  /**
  * This method returns the OperationRegistry of the shell.
  *
  */
  public OperationRegistry getOperationRegistry() { return registry; }

  /**
  * This method returns the commands of the shell (the console completes names from them).
  *
  */
  public CommandInfo[] getCommands() { return cmd; }

  /**
  * This method loads the properties of the shell.
  *
  */
  private void loadProperties() {
    properties = new Properties();
    FileInputStream istream  = null;
    BufferedInputStream bufferistream  = null;
    FileOutputStream ostream = null;
    BufferedOutputStream bufferostream = null;
    // The configuration file lives in the user's home directory. Example: a home of /home/u gives
    // /home/u/.imagevisionshell.
    slash  = System.getProperty("file.separator");
    dir = System.getProperty("user.home");
    String filename = dir + slash + configFilename;
    try {
      istream = new FileInputStream(filename);
      bufferistream = new BufferedInputStream(istream);
      // If the file cannot be read for any reason, the defaults are written and a new file is
      // created, replacing any unreadable existing file.
      properties.load(bufferistream);
      bufferistream.close();
    } catch(Exception ioe) {
    System.out.println("Configuration file does not exist");
    setProps();
    try {
      ostream = new FileOutputStream(filename);
      bufferostream = new BufferedOutputStream(ostream);
      properties.store(bufferostream, null);
      bufferostream.close();
      ostream.close();
    }
    catch (IOException e) {
    System.err.println("Properties file could not be saved");
    }
    }
    // new String on a missing key throws NullPointerException, so a configuration file without
    // these keys stops the constructor.
    rendering    = new String(properties.getProperty("rendering"));
    network = properties.getProperty("network");
    ip           = new String(properties.getProperty("ip"));
    port         = properties.getProperty("port");
    protocolname = new String(properties.getProperty("protocol"));

    // Apply the loaded settings through the shell commands.
    execute("setrendering "+rendering);
    execute("setnetworkmode "+network);
    execute("setip "+ip);
    execute("setport "+port);
    execute("setprotocol "+protocolname);
  }

  /**
  * This method saves the properties of the shell to the filesystem.
  *
  */
  private void saveProperties() {
    String filename = dir + slash + configFilename;
    try {
      FileOutputStream ostream = new FileOutputStream(filename);
      BufferedOutputStream bufferostream = new BufferedOutputStream(ostream);
      properties.store(bufferostream, null);
      bufferostream.close();
      ostream.close();
    }
    catch (IOException e)
    {
      System.err.println("Properties file could not be saved");
    }
  }

  /**
  * This method set the value of the specifie property
  *
  * @param key Property key.
  * @param prop Property value.
  */
  public void setProperty(String key, String prop) { properties.setProperty(key,prop); }

  /**
  * This method set the local properties by default of the shell
  *
  */
  private void setProps() {
    properties.setProperty("rendering","speed");
    properties.setProperty("network","local");
    properties.setProperty("ip","127.0.0.1");
    properties.setProperty("port","1099");
    properties.setProperty("protocol","jairmi");
  }

  /**
  * This method set an image to the stack.
  *
  * @param image Image to be set in the stack.
  */
  public String setImage(Image image) {
     paramBlock = new ParameterBlock();
     paramBlock.add(image);
     // The null cmdArgs is safe because "awtImage" is not one of the three operations that read
     // cmdArgs[1].
     create("awtImage",null);
     return "OK";
  }

  /**
  * This method generates the command.html which is the documentation
  * of the Syntax of all the zalrirex commands.
  *
  */
  public void generateDoc() {
    int k,l,p;
    try {
        // The help page is written to the file behind the class resource URL, which works only
        // when the resource is a plain file and not inside a jar.
        URL url = ZalriRex.class.getResource("help/command.html");
        // Open the file and then write to it
        PrintWriter out = new PrintWriter(new BufferedWriter(
                                          new FileWriter(url.getFile())));
        out.print("<HTML><HEAD></HEAD><BODY><CENTER><H1>ZalriRex Language Documentation</H1></CENTER><BR>");
            k = 0;
        // The first command always opens a group heading. After that, a new heading is written
        // only when the group differs from the previous command's, so commands of one group must
        // stay next to each other in cmd.
        out.println("</MENU><BR><A HREF=#"+cmd[k].group+"></A><H2>"+ cmd[k].group+"</H2><MENU>");
        out.println("<B>");
        out.print(cmd[k].name+"(");
            if(cmd[k].parameter != null) {
              for (l = 0; l < cmd[k].parameter.length; l++) {
                out.print(cmd[k].parameter[l]);
                if(l!= cmd[k].parameter.length-1) out.print(", ");
              }
            }
            out.print(")</B><MENU>");
            out.println(cmd[k].syntax +"\n");
        out.println("</MENU>");
        for (k = 1; k < cmd.length; k++) {
          // Group names are compared without regard to case, so "File" and "file" share one
          // heading.
          if(!cmd[k-1].group.equalsIgnoreCase(cmd[k].group))
            out.println("</MENU><BR><A HREF=#"+cmd[k].group+"></A><H2>"+ cmd[k].group+"</H2><MENU>");

          out.println("<B>");
          out.print(cmd[k].name+"(");
          if(cmd[k].parameter != null) {
            out.print("");
            for (p = 0; p < cmd[k].parameter.length; p++) {
              out.print(cmd[k].parameter[p]);
              if(p!= cmd[k].parameter.length-1) out.print(", ");
            }
          }
          out.print(")</B><MENU>");
          out.println(cmd[k].syntax+"\n");
          out.println("</MENU>");
        }
        out.print("</MENU></BODY></HTML>");
        out.close();
    }
    catch (IOException e) {
        System.out.println("File error"+e.getMessage());
    }
  }

  /**
   * Each descriptor is registered under the "zalrirex" product. It must be registered before
   * any command can find it through checkStack.
   */
  private void createOps(){
     try {
          String operationName = null;

          /* Hough Lines operator */
          String productName = "zalrirex";
          HoughLinesDescriptor houghLines = new HoughLinesDescriptor();
          operationName = "houghlines";
          // When a descriptor is already registered, an IllegalArgumentException ends the whole
          // block, so the operators after it are skipped.
          registry.registerDescriptor(houghLines);
          RIFRegistry.register(registry, operationName, productName, houghLines);

          /* Hough Circles operator */
          HoughCirclesDescriptor houghCircles = new HoughCirclesDescriptor();
          operationName = "houghcircles";
          registry.registerDescriptor(houghCircles);
          RIFRegistry.register(registry, operationName, productName, houghCircles);

          /* Hue, saturation operator */
          HueSaturationDescriptor hueSaturation = new HueSaturationDescriptor();
          operationName = "huesaturation";
          registry.registerDescriptor(hueSaturation);
          RIFRegistry.register(registry, operationName, productName, hueSaturation);

          /* HSI Segment operator */
          HSISegmentDescriptor hsiSegment = new HSISegmentDescriptor();
          operationName = "hsisegment";
          registry.registerDescriptor(hsiSegment);
          RIFRegistry.register(registry, operationName, productName, hsiSegment);

          /* SCT Segment operator */
          SCTSegmentDescriptor sctSegment = new SCTSegmentDescriptor();
          operationName = "sctsegment";
          registry.registerDescriptor(sctSegment);
          RIFRegistry.register(registry, operationName, productName, sctSegment);

          /* Texture Operator */
          GLCMTextureDescriptor glcmTexture = new GLCMTextureDescriptor();
          operationName = "glcmtexture";
          registry.registerDescriptor(glcmTexture);
          RIFRegistry.register(registry, operationName, productName, glcmTexture);

          /* Chromaticity operator */
          ChromaticityDescriptor chromaticity = new ChromaticityDescriptor();
          operationName = "chromaticity";
          registry.registerDescriptor(chromaticity);
          RIFRegistry.register(registry, operationName, productName, chromaticity);

          /* Connected Components operator */
          ConnectedComponentsDescriptor connectedComponents = new ConnectedComponentsDescriptor();
          operationName = "connectedcomponents";
          registry.registerDescriptor(connectedComponents);
          RIFRegistry.register(registry, operationName, productName, connectedComponents);

          /* Mean2 operator */
          Mean2Descriptor mean2 = new Mean2Descriptor();
          operationName = "mean2";
          registry.registerDescriptor(mean2);
          RIFRegistry.register(registry, operationName, productName, mean2);

          /* Canny Edge operator */
          CannyEdgeDescriptor cannyEdge = new CannyEdgeDescriptor();
          operationName = "cannyedge";
          registry.registerDescriptor(cannyEdge);
          RIFRegistry.register(registry, operationName, productName, cannyEdge);

          /* Background Subtraction operator */
          BackgroundSubtractionDescriptor backgroundSubtraction = new BackgroundSubtractionDescriptor();
          operationName = "BackgroundSubtraction";
          registry.registerDescriptor(backgroundSubtraction);
          RIFRegistry.register(registry, operationName, productName, backgroundSubtraction);

     } catch ( IllegalArgumentException e ) {
         // The operations are already registered.
     }
  }
}
