package zalrirex;

import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

import zalrirex.utils.CommandInfo;

import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Kernel;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import javax.media.jai.ColorCube;
import javax.media.jai.Interpolation;
import javax.media.jai.KernelJAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.OperationDescriptor;
import javax.media.jai.ROI;
import javax.media.jai.RenderedOp;
import javax.media.jai.operator.CompositeDescriptor;
import javax.media.jai.operator.DFTDescriptor;
import javax.media.jai.operator.MaxFilterDescriptor;
import javax.media.jai.operator.MedianFilterDescriptor;
import javax.media.jai.operator.MinFilterDescriptor;
import javax.media.jai.operator.ShearDescriptor;
import javax.media.jai.operator.TransposeDescriptor;
import javax.media.jai.remote.RemoteRenderedOp;

/**
 * This class contains a set of functions that prepare parameter blocks for
 * the commands typed in the shell. Parameter blocks hold all the arguments
 * that are required to render an image. Note that this object depends on
 * the network setup: sources are taken from the stack as RenderedOp in local
 * mode and as RemoteRenderedOp otherwise.
 * @see java.awt.image.renderable.ParameterBlock
 */

public class ParameterBlockPreparer
{
  /**
   * the link to the shell that contains option as well as the operator registry
   */

  private Shell shell;

  /**
   * The parameter block that is prepared and will be returned
   * @see java.awt.image.renderable.ParameterBlock
   */

  private ParameterBlock pb;

  /**
   * variable that contains the error message as a string if the
   * preparation failed. Null if the preparation succeeded.
   */

  private String error=null;

  /**
   * the current interpolation method to use in geometric operations
   */

  private Interpolation interp;

  /**
   * the current region of interest for statistics operators
   */

  private ROI roi;

  /**
   * The current rendering hints object
   * @see java.awt.RenderingHints
   */

  private RenderingHints rh;

  /**
   * A utility index variable for counting
   */

  private int i;

  /**
   * returns the error message. Null if no error message was produced
   * by the preparation
   */

  public String getError()
  {
	// Null means the last preparePB call set no error; it is reset at the start of every call.
	return error;
  }

  /**
   * sets the error message
   */

  public void setError(String str)
  {
	error=str;
  }

  /**
   * Pushes the source images that prepareSources put into the given
   * block back onto the stack, in their former order, after a failed
   * preparation.
   */

  private int  restoreSources(ParameterBlock popped)
  {
    for(i=0;i<popped.getNumSources();i++)
    {
	shell.getStack().push(popped.getSource(i));
    }
    return 0;
  }

  /**
   * Takes the requested number of source images from the stack and put
   * them into the parameter block. Different methods are called depending
   * if ZalriRex runs in distributed or local mode.
   * @see javax.media.jai.RenderedOp
   * @see javax.media.jai.remote.RemoteRenderedOp
   */

  private int  prepareSources(CommandInfo command)
  {
      // Operators take their source count from the registry descriptor under the "rendered" mode;
      // other commands use the count stored in the command info.
      int nbsources;
      if (command.isOperator)
      {
	  OperationDescriptor desc=(OperationDescriptor)(shell.getOperationRegistry()).getDescriptor("rendered",command.name);
	  nbsources=desc.getNumSources();
      }
      else
      {
	  nbsources=command.nbelements;
      }
      // Local mode casts popped items to RenderedOp and any other mode to RemoteRenderedOp, so the
      // stack must hold the matching type or the cast throws.
      if (shell.getNetworkMode().equalsIgnoreCase("local"))
      {
	  // The array is sized to the exact source count so every slot is filled before being added to
	  // the block.
	  RenderedOp opi[]=new RenderedOp[nbsources];
	  for(i=0;i<nbsources;i++)
	  {
		opi[i]=null;
	  }
	  for(i=0;i<nbsources;i++)
	  {
	      System.out.println(i);

	      // Items are popped in reverse so the slot order matches push order: with 2 sources, the
	      // first pop (the last pushed image) lands in opi[1] and the second in opi[0].
	      opi[nbsources-(i+1)]=(RenderedOp)shell.getStack().pop();
	  }
	  for(i=0;i<nbsources;i++)
	  {
	      pb.addSource(opi[i]);
	  }

      }
      else
      {
	  RemoteRenderedOp opir[]=new RemoteRenderedOp[nbsources];
	  for(i=0;i<nbsources;i++)
	  {
	      opir[i]=null;
	  }
	  for(i=0;i<nbsources;i++)
	  {
	      opir[nbsources-(i+1)]=(RemoteRenderedOp)shell.getStack().pop();
	  }
	  for(i=0;i<nbsources;i++)
	  {
	      pb.addSource(opir[i]);
	  }
      }
      return 0;
  }

  /**
   * prepares a parameter block for the <code>constant</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.ConstantDescriptor
   */

  private ParameterBlock constantPB(String[] args)
  {
      Number bkvalue[]=null;
      String val=args[4];
      try
      {
	  // Argument order is width, height, band count, then the data type name. Every band value is
	  // zero, in the boxed type chosen by that name.
	  int bands=Integer.parseInt(args[3]);
	  float width=Float.parseFloat(args[1]);
	  float height=Float.parseFloat(args[2]);
	  short svalue=0;
	  byte bvalue=0;
	  int ivalue=0;
	  double dvalue=0;
	  float fvalue=0;
	  if (val.equalsIgnoreCase("byte"))
	  {
	      bkvalue=new Byte[bands];
	      for(i=0;i<bands;i++)
	      {
		  bkvalue[i]=new Byte(bvalue);
	      }
	  }
	  else
	  if (val.equalsIgnoreCase("short"))
	  {
	      bkvalue=new Short[bands];
	      for(i=0;i<bands;i++)
	      {
		  bkvalue[i]=new Short(svalue);
	      }
	  }
	  else
	  if (val.equalsIgnoreCase("int"))
	  {
	      bkvalue=new Integer[bands];
	      for(i=0;i<bands;i++)
	      {
		  bkvalue[i]=new Integer(ivalue);
	      }
	  }
	  else
	  if (val.equalsIgnoreCase("float"))
	  {
	      bkvalue=new Float[bands];
	      for(i=0;i<bands;i++)
	      {
		  bkvalue[i]=new Float(fvalue);
	      }
	  }
	  else
	  if (val.equalsIgnoreCase("double"))
	  {
	      bkvalue=new Double[bands];
	      for(i=0;i<bands;i++)
	      {
		  bkvalue[i]=new Double(dvalue);
	      }
	  }
	  else
	  {
	      error="constant - Unknown data type ";
	      return null;
	  }
	  pb.add(width);
	  pb.add(height);
	  pb.add(bkvalue);
      }
      catch (NumberFormatException e)
      {
	  error="constant - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>fileload</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.FileLoadDescriptor
   */

  private ParameterBlock fileloadPB(String[] args)
  {
      String filename=args[1];
      File file=new File(filename);
      // The file's existence is checked here so a missing path gives a clear error before any load
      // is tried.
      if (!file.exists())
      {
	  error="fileload - file does not exist";
	  return null;
      }
      pb.add(filename);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>filestore</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.FileStoreDescriptor
   */

  private ParameterBlock filestorePB(String[] args)
  {
      // The format name is the text after the last dot of the path. With no dot, lastIndexOf
      // returns -1, so the whole name is used and later fails as unknown.
      String formatname=args[1].substring(args[1].lastIndexOf(".")+1,args[1].length());
      // jpg and tif are passed on as jpeg and tiff.
      formatname=formatname.replaceAll("(?i)^jpg$","jpeg").replaceAll("(?i)^tif$","tiff");
      Object p=null;
      pb.add(args[1]);
      pb.add(formatname);
      if (formatname.equalsIgnoreCase("bmp"))
	  p=new BMPEncodeParam();
      else
      if (formatname.equalsIgnoreCase("png"))
      {
	  p=null;
	  // PNG needs a gray or RGB encode parameter; a 1-band image gets Gray and any other band
	  // count gets RGB.
	  if (((RenderedOp)pb.getSource(0)).getData().getNumBands()==1)
	  {
	      p=new PNGEncodeParam.Gray();
	  }
	  else
	      p=new PNGEncodeParam.RGB();
      }
      else
      if (formatname.equalsIgnoreCase("tiff"))
	  p=new TIFFEncodeParam();
      else
      if (formatname.equalsIgnoreCase("jpeg"))
	  p=new JPEGEncodeParam();
      else
      {
	  error="filestore - Unknown format";
	  return null;
      }
      pb.add(p);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>url</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.URLDescriptor
   */

  private ParameterBlock urlPB(String[] args)
  {
      try
      {
	  // A string that is not a well-formed URL is reported through error and the method returns
	  // null.
	  URL url=new URL(args[1]);
	  pb.add(url);
      }
      catch (MalformedURLException e)
      {
	  error="url - Malformed URL";
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>format</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.FormatDescriptor
   */

  private ParameterBlock formatPB(String[] args)
  {
      int format;
      // Unsigned 16-bit is offered as "ushort" apart from the signed "short"; the type names are
      // matched without regard to case.
      if (args[1].equalsIgnoreCase("byte"))
      {
	  format=DataBuffer.TYPE_BYTE;
      }
      else
      if (args[1].equalsIgnoreCase("short"))
      {
	  format=DataBuffer.TYPE_SHORT;
      }
      else
      if (args[1].equalsIgnoreCase("ushort"))
      {
	  format=DataBuffer.TYPE_USHORT;
      }
      else
      if (args[1].equalsIgnoreCase("int"))
      {
	  format=DataBuffer.TYPE_INT;
      }
      else
      if (args[1].equalsIgnoreCase("float"))
      {
	  format=DataBuffer.TYPE_FLOAT;
      }
      else
      if (args[1].equalsIgnoreCase("double"))
      {
	  format=DataBuffer.TYPE_DOUBLE;
      }
      else
      {
	  error="format - unknown datatype";
	  return null;
      }
      pb.add(format);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>colorconvert</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.ColorConvertDescriptor
   */

  private ParameterBlock colorconvertPB(String[] args)
  {
    // Only 1- and 3-band sources are accepted, because the target colour model is built with
    // either 1 or 3 component bit sizes.
    RenderedOp ro=(RenderedOp)pb.getSource(0);
    int bands=ro.getData().getNumBands();
    int cstype;
    int nbits[];
    if ((bands!=1)&&(bands!=3))
    {
	error=" Illegal Argument Exception -  with image of 1 or 3 bands";
	return null;
    }
    if (args[1].equalsIgnoreCase("GRAY"))
    {
      cstype=ColorSpace.CS_GRAY;
      // A multi-band source is reduced to gray through the shell's "rgbtogray" command, and pb is
      // rebuilt around the converted image so the old source is dropped.
      if (bands!=1)
      {
	shell.getStack().push(ro);
	shell.execute("rgbtogray");
	ro=(RenderedOp)shell.getStack().pop();
	pb=new ParameterBlock();
	pb.addSource(ro);
      }
      nbits=new int[1];
      nbits[0]=8;
    }
    else
    if (args[1].equalsIgnoreCase("linearrgb"))
    {
      cstype=ColorSpace.CS_LINEAR_RGB;
      // A 1-band source is expanded through the shell's "graytorgb" command, so the 3-component
      // colour model below matches the image.
      if (bands==1)
      {
	shell.getStack().push(ro);
	shell.execute("graytorgb");
	ro=(RenderedOp)shell.getStack().pop();
	pb=new ParameterBlock();
	pb.addSource(ro);
      }
      nbits=new int[3];
      nbits[0]=8;
      nbits[1]=8;
      nbits[2]=8;
    }
    else
    if (args[1].equalsIgnoreCase("srgb"))
    {
      cstype=ColorSpace.CS_sRGB;
      if (bands==1)
      {
	shell.getStack().push(ro);
	shell.execute("graytorgb");
	ro=(RenderedOp)shell.getStack().pop();
	pb=new ParameterBlock();
	pb.addSource(ro);
      }
      nbits=new int[3];
      nbits[0]=8;
      nbits[1]=8;
      nbits[2]=8;
    }
    else
    if (args[1].equalsIgnoreCase("CIEXYZ"))
    {
      cstype=ColorSpace.CS_CIEXYZ;
      if (bands==1)
      {
	shell.getStack().push(ro);
	shell.execute("graytorgb");
	ro=(RenderedOp)shell.getStack().pop();
	pb=new ParameterBlock();
	pb.addSource(ro);
      }
      nbits=new int[3];
      nbits[0]=8;
      nbits[1]=8;
      nbits[2]=8;
    }
    else
    if (args[1].equalsIgnoreCase("PYCC"))
    {
      cstype=ColorSpace.CS_PYCC;
      if (bands==1)
      {
	shell.getStack().push(ro);
	shell.execute("graytorgb");
	ro=(RenderedOp)shell.getStack().pop();
	pb=new ParameterBlock();
	pb.addSource(ro);
      }
      nbits=new int[3];
      nbits[0]=8;
      nbits[1]=8;
      nbits[2]=8;
    }
    else
    {
      error="colorconvert - Unknown colorspace";
      return null;
    }
    // Alpha, premultiplication, transparency and transfer type are copied from the converted
    // source's colour model, so only the colour space and bit sizes change.
    ColorModel colm=ro.getColorModel();
    ColorSpace colorSpace=ColorSpace.getInstance(cstype);
    boolean hasAlpha=colm.hasAlpha();
    boolean isAlphaPremultiplied=colm.isAlphaPremultiplied();
    int transparency=colm.getTransparency();
    int transferType=colm.getTransferType();
    // Every target component is 8 bits: one entry for gray and three for the RGB, XYZ and PYCC
    // spaces.
    ColorModel newcolm=new ComponentColorModel(colorSpace,nbits,hasAlpha,isAlphaPremultiplied,transparency,transferType);
    pb.add(newcolm);
    return pb;
  }

  /**
   * prepares a parameter block for the <code>errordiffusion</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.ErrorDiffusionDescriptor
   */

  private ParameterBlock errordiffusionPB(String[] args)
  {
    if (args[1].equalsIgnoreCase("496"))
    {
	pb.add(ColorCube.BYTE_496);
    }
    else
    if (args[1].equalsIgnoreCase("855"))
    {
	pb.add(ColorCube.BYTE_855);
    }
    else
    {
	error="errordiffusion - unknown argument";
	return null;
    }
    if (args[2].equalsIgnoreCase("FLOYD_STEINBERG"))
    {
	pb.add(KernelJAI.ERROR_FILTER_FLOYD_STEINBERG);
    }
    else
    if (args[2].equalsIgnoreCase("JARVIS"))
    {
	pb.add(KernelJAI.ERROR_FILTER_JARVIS);
    }
    else
    if (args[2].equalsIgnoreCase("STUCKI"))
    {
	pb.add(KernelJAI.ERROR_FILTER_STUCKI);
    }
    else
    {
	error="errordiffusion - unknown argument";
	return null;
    }
    return pb;
  }

  /**
   * prepares a parameter block for the <code>ordereddithered</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.OrderedDitherDescriptor
   */

  private ParameterBlock orderedditheredPB(String[] args)
  {
    RenderedOp ro=(RenderedOp)pb.getSource(0);
    int bands=ro.getData().getNumBands();
    if (bands!=3)
    {
	error="ordereddithered - image # bands <> 3";
	return null;
    }
    ColorCube ccrgb;
    int type=ro.getSampleModel().getTransferType();
    // Byte images use the predefined 4x9x6 cube; other transfer types build a cube with the same
    // 4, 9, 6 dimensions and an offset of 38.
    if (type==DataBuffer.TYPE_BYTE)
    {
	ccrgb=ColorCube.BYTE_496;
    }
    else
    {
	int cs[]={4,9,6};
	ccrgb=ColorCube.createColorCube(ro.getSampleModel().getTransferType(),38,cs);
    }
    KernelJAI kernels[]=KernelJAI.DITHER_MASK_443;
    pb.add(ccrgb).add(kernels);
    return pb;
  }

  /**
   * prepares a parameter block for the <code>binarize</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.BinarizeDescriptor
   */

  private ParameterBlock binarizePB(String[] args)
  {
    // Binarize needs a single band, so a colour source is first turned gray through the
    // "rgbtogray" shell command.
    RenderedOp ri=(RenderedOp)pb.getSource(0);
    int bands=ri.getData().getNumBands();
    double threshold;
    if (bands!=1)
    {
      shell.getStack().push(ri);
      shell.execute("rgbtogray");
      ri=(RenderedOp)shell.getStack().pop();
    }
    // The block is always rebuilt, even for a 1-band source, so it holds exactly one source ahead
    // of the threshold.
    pb=new ParameterBlock();
    pb.addSource(ri);
    try
    {
	threshold=Double.parseDouble(args[1]);
    }
    catch (NumberFormatException e)
    {
	error="binarize - number format exception - "+e.getMessage();
	return null;
    }
    pb.add(threshold);
    return pb;
  }

  /**
   * prepares a parameter block for the <code>addconst</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.AddConstDescriptor
   */

  private ParameterBlock addconstPB(String[] args)
  {
    double constant[]=new double[1];
    try
    {
	constant[0]=Double.parseDouble(args[1]);
    }
    catch (NumberFormatException e)
    {
	error="addconst - number format exception - "+e.getMessage();
	return null;
    }
    pb.add(constant);
    return pb;
  }

  /**
   * prepares a parameter block for the <code>subtractconst</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.SubtractConstDescriptor
   */

  private ParameterBlock subtractconstPB(String[] args)
  {
      double constant[]=new double[1];
      try
      {
	  constant[0]=Double.parseDouble(args[1]);
      }
      catch (NumberFormatException e)
      {
	  error="subtractconst - number format exception - "+e.getMessage();
	  return null;
      }
    pb.add(constant);
    return pb;
  }

  /**
   * prepares a parameter block for the <code>subtractfromconst</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.SubtractFromConstDescriptor
   */

  private ParameterBlock subtractfromconstPB(String[] args)
  {
      double constant[]=new double[1];
      try
      {
	  constant[0]=Double.parseDouble(args[1]);
      }
      catch (NumberFormatException e)
      {
	  error="subtractfromconst - number format exception - "+e.getMessage();
	  return null;
      }
      pb.add(constant);
    return pb;
  }

  /**
   * prepares a parameter block for the <code>dividebyconst</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.DivideByConstDescriptor
   */

  private ParameterBlock dividebyconstPB(String[] args)
  {
    double constant[]=new double[1];
    try
    {
	constant[0]=Double.parseDouble(args[1]);
    }
    catch (NumberFormatException e)
    {
	error="dividebyconst - number format exception - "+e.getMessage();
	return null;
    }
    pb.add(constant);
    return pb;
  }

  /**
   * prepares a parameter block for the <code>divideintoconst</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.DivideIntoConstDescriptor
   */

  private ParameterBlock divideintoconstPB(String[] args)
  {
      double constant[]=new double[1];
      try
      {
	  constant[0]=Double.parseDouble(args[1]);
      }
      catch (NumberFormatException e)
      {
	  error="divideintoconst - number format exception - "+e.getMessage();
	  return null;
      }
      pb.add(constant);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>multiplyconst</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.MultiplyConstDescriptor
   */

  private ParameterBlock multiplyconstPB(String[] args)
  {
      double constant[]=new double[1];
      try
      {
	  constant[0]=Double.parseDouble(args[1]);
      }
      catch (NumberFormatException e)
      {
	  error="multiplyconst - number format exception - "+e.getMessage();
	  return null;
      }
      pb.add(constant);
    return pb;
  }

  /**
   * prepares a parameter block for the <code>orconst</code> and <code>xorconst</code> operators
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.OrConstDescriptor
   */

  private ParameterBlock orconstPB(String[] args)
  {
      try
      {
	  pb.add(new int[]{Integer.parseInt(args[1])});
      }
      catch (NumberFormatException e)
      {
	  error=args[0]+" - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>dividecomplex</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.DivideComplexDescriptor
   */

  private ParameterBlock dividecomplexPB(String[] args)
  {
    return pb;
  }

  /**
   * prepares a parameter block for the <code>multiplycomplex</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.MultiplyComplexDescriptor
   */

  private ParameterBlock multiplycomplexPB(String[] args)
  {
    return pb;
  }

  /**
   * prepares a parameter block for the <code>translate</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.TranslateDescriptor
   */

  private ParameterBlock translatePB(String[] args)
  {
      try
      {
	  pb.add(Float.parseFloat(args[1]));
	  pb.add(Float.parseFloat(args[2]));
	  pb.add(interp);
      }
      catch (NumberFormatException e)
      {
	  error="translate - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>scale</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.ScaleDescriptor
   */

  private ParameterBlock scalePB(String[] args)
  {
      try
      {
	  pb.add(Float.parseFloat(args[1]));
	  pb.add(Float.parseFloat(args[2]));
	  pb.add(Float.parseFloat(args[3]));
	  pb.add(Float.parseFloat(args[4]));
	  pb.add(interp);
      }
      catch (NumberFormatException e)
      {
	  error="scale - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>clamp</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.ClampDescriptor
   */

  private ParameterBlock clampPB(String[] args)
  {
      // One low and one high value are parsed from the arguments and copied into every band, so
      // all bands share the same bounds.
      RenderedOp ri=(RenderedOp)pb.getSource(0);
      int bands=ri.getData().getNumBands();
      double low[]=new double[bands];
      double high[]=new double[bands];
      try
      {
	  for(i=0;i<bands;i++)
	  {
	      low[i]=Double.parseDouble(args[1]);
	      high[i]=Double.parseDouble(args[2]);
	  }
      }
      catch (NumberFormatException e)
      {
	  error="clamp - number format exception - "+e.getMessage();
	  return null;
      }
      pb.add(low);
      pb.add(high);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>rotate</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.RotateDescriptor
   */

  private ParameterBlock rotatePB(String[] args)
  {
      try
      {
	  pb.add(Float.parseFloat(args[1]));
	  pb.add(Float.parseFloat(args[2]));
	  pb.add(Float.parseFloat(args[3]));
	  pb.add(interp);
      }
      catch (NumberFormatException e)
      {
	  error="rotate - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>affine</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.AffineDescriptor
   */

  private ParameterBlock affinePB(String[] args)
  {
      try
      {
	  // The six numbers follow AffineTransform's constructor order: m00, m10, m01, m11, m02, m12.
	  AffineTransform at=new AffineTransform(Float.parseFloat(args[1]),Float.parseFloat(args[2]),Float.parseFloat(args[3]),Float.parseFloat(args[4]), Float.parseFloat(args[5]),Float.parseFloat(args[6]));
	  pb.add(at);
	  pb.add(interp);
      }
      catch (NumberFormatException e)
      {
	  error="affine - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>transpose</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.TransposeDescriptor
   */

  private ParameterBlock transposePB(String[] args)
  {
      try
      {
	  int kind=Integer.parseInt(args[1]);
	  // Codes 0 to 6 map, in order, to the three flips, the antidiagonal flip and the 90, 180 and
	  // 270 degree rotations.
	  switch(kind)
	  {
	  case 0:
	      pb.add(TransposeDescriptor.FLIP_VERTICAL);
	      break;
	  case 1:
	      pb.add(TransposeDescriptor.FLIP_HORIZONTAL);
	      break;
	  case 2:
	      pb.add(TransposeDescriptor.FLIP_DIAGONAL);
	      break;
	  case 3:
	      pb.add(TransposeDescriptor.FLIP_ANTIDIAGONAL);
	      break;
	  case 4:
	      pb.add(TransposeDescriptor.ROTATE_90);
	      break;
	  case 5:
	      pb.add(TransposeDescriptor.ROTATE_180);
	      break;
	  case 6:
	      pb.add(TransposeDescriptor.ROTATE_270);
	      break;
	  default:
	      error="transpose - unknown transposition";
	      return null;
	  }
      }
      catch (NumberFormatException e)
      {
	  error="transpose - number format exception - "+e.getMessage();
	  return null;
      }
      // The interpolation is appended after the transpose type.
      pb.add(interp);

      return pb;
  }

  /**
   * prepares a parameter block for the <code>filteredsubsample</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.FilteredSubsampleDescriptor
   */

  private ParameterBlock filteredsubsamplePB(String[] args)
  {
      try
      {
	  double xPeriod=Double.parseDouble(args[1]);
	  double yPeriod=Double.parseDouble(args[2]);
	  pb.add(xPeriod);
	  pb.add(yPeriod);
      }
      catch (NumberFormatException e)
      {
	  error="filteredsubsample - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>shear</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.ShearDescriptor
   */

  private ParameterBlock shearPB(String[] args)
  {
      try
      {
	  float shear=Float.parseFloat(args[1]);
	  pb.add(shear);
	  // The direction must be "vertical" or "horizontal", ignoring case; anything else stops with
	  // an error.
	  if (args[2].equalsIgnoreCase("vertical"))
	  {
	      pb.add(ShearDescriptor.SHEAR_VERTICAL);
	  }
	  else
	  if (args[2].equalsIgnoreCase("horizontal"))
	  {
	      pb.add(ShearDescriptor.SHEAR_HORIZONTAL);
	  }
	  else
	  {
	      error="shear - unknown argument";
	      return null;
	  }
	  // The last two numbers are the x and y translations, added after the shear amount and
	  // direction.
	  float xtrans=Float.parseFloat(args[3]);
	  pb.add(xtrans);
	  xtrans=Float.parseFloat(args[4]);
	  pb.add(xtrans);
	  pb.add(interp);
      }
      catch (NumberFormatException e)
      {
	  error="shear - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>medianfilter</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.MedianFilterDescriptor
   */

  private ParameterBlock medianfilterPB(String[] args)
  {
      if (args[1].equalsIgnoreCase("square"))
      {
	  pb.add(MedianFilterDescriptor.MEDIAN_MASK_SQUARE);
      }
      else
      if (args[1].equalsIgnoreCase("plus"))
      {
	  pb.add(MedianFilterDescriptor.MEDIAN_MASK_PLUS);
      }
      else
      if (args[1].equalsIgnoreCase("x"))
      {
	  pb.add(MedianFilterDescriptor.MEDIAN_MASK_X);
      }
      else
      {
	  error="medianfilter - unknown argument";
	  return null;
      }
      try
      {
	  pb.add(Integer.parseInt(args[2]));
      }
      catch (NumberFormatException e)
      {
	  error="medianfilter - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>maxfilter</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.MaxFilterDescriptor
   */

  private ParameterBlock maxfilterPB(String[] args)
  {
      if (args[1].equalsIgnoreCase("square"))
      {
	  pb.add(MaxFilterDescriptor.MAX_MASK_SQUARE);
      }
      else
      if (args[1].equalsIgnoreCase("plus"))
      {
	  pb.add(MaxFilterDescriptor.MAX_MASK_PLUS);
      }
      else
      if (args[1].equalsIgnoreCase("x"))
      {
	  pb.add(MaxFilterDescriptor.MAX_MASK_X);
      }
      else
      {
	  error="maxfilter - unknown argument";
	  return null;
      }
      try
      {
	  pb.add(Integer.parseInt(args[2]));
      }
      catch (NumberFormatException e)
      {
	  error="maxfilter - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>minfilter</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.MinFilterDescriptor
   */

  private ParameterBlock minfilterPB(String[] args)
  {
      if (args[1].equalsIgnoreCase("square"))
      {
	  pb.add(MinFilterDescriptor.MIN_MASK_SQUARE);
      }
      else
      if (args[1].equalsIgnoreCase("plus"))
      {
	  pb.add(MinFilterDescriptor.MIN_MASK_PLUS);
      }
      else
      if (args[1].equalsIgnoreCase("x"))
      {
	  pb.add(MinFilterDescriptor.MIN_MASK_X);
      }
      else
      {
	  error="minfilter - unknown argument";
	  return null;
      }
      try
      {
	  pb.add(Integer.parseInt(args[2]));
      }
      catch (NumberFormatException e)
      {
	  error="minfilter - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>unsharpmask</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   */

  private ParameterBlock unsharpmaskPB(String[] args)
  {
      KernelJAI kernel;
      if (args[1].equalsIgnoreCase("square"))
      {
	  // Square, plus and x are 3x3 low-pass masks, equal on the shape and 0 elsewhere, summing
	  // to 1.
	  float coefk[]=new float[]{1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f};
	  Shell.normalize(coefk);
	  kernel=new KernelJAI(new Kernel(3,3,coefk));
      }
      else
      if (args[1].equalsIgnoreCase("plus"))
      {
	  float coefk[]=new float[]{0.0f,1.0f,0.0f,1.0f,1.0f,1.0f,0.0f,1.0f,0.0f};
	  Shell.normalize(coefk);
	  kernel=new KernelJAI(new Kernel(3,3,coefk));
      }
      else
      if (args[1].equalsIgnoreCase("x"))
      {
	  float coefk[]=new float[]{1.0f,0.0f,1.0f,0.0f,1.0f,0.0f,1.0f,0.0f,1.0f};
	  Shell.normalize(coefk);
	  kernel=new KernelJAI(new Kernel(3,3,coefk));
      }
      else
      {
	  error="unsharp mask - unknown argument";
	  return null;
      }
      pb.add(kernel);
      try
      {
	  float scale=Float.parseFloat(args[2]);
	  pb.add(scale);
      }
      catch (NumberFormatException e)
      {
	  error="unsharp mask - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>matchcdf</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.MatchCDFDescriptor
   */

  private ParameterBlock matchcdfPB(String[] args)
  {
	RenderedOp ro=(RenderedOp)pb.getSource(0);
        int bands=ro.getSampleModel().getNumBands();
        // The histogram is fetched by running the shell's "histogram" command on the source and
        // popping its result off the stack.
        int nbins=256;
	shell.getStack().push(ro);
	shell.execute("histogram");
	ro=(RenderedOp)shell.getStack().pop();
	if (args[1].equalsIgnoreCase("normalize"))
	{
	    // Normalize builds a Gaussian target CDF centred at nbins/2 = 128 with standard deviation
	    // nbins/4 = 64, for every band.
	    double mean[]=new double[bands];
	    double stddev[]=new double[bands];
	    Arrays.fill(mean,nbins>>1);
	    Arrays.fill(stddev,nbins>>2);
	    float cdf[][]=new float[bands][];
	    for(int b=0;b<bands;b++)
	    {
		cdf[b]=new float[nbins];
		double x=mean[b];
		double sigma2=2*stddev[b]*stddev[b];
		// The first bin is the Gaussian density at 0 (x = 128, so exp(-128*128/8192) = exp(-2));
		// each later bin adds the density at i, giving a running sum.
		cdf[b][0]=(float)(Math.exp(-x*x/sigma2));
		for(i=1;i<nbins;i++)
		{
		    double y=i-x;
		    cdf[b][i]=cdf[b][i-1]+(float)(Math.exp(-y*y/sigma2));
		}
	    }
	    for(int b=0;b<bands;b++)
	    {
		// Dividing every bin by the last running sum scales the CDF so its final entry is exactly
		// 1.
		double last=cdf[b][nbins-1];
		for(i=0;i<nbins;i++)
		{
		    cdf[b][i]/=last;
		}
	    }
	    // The histogram op replaces the original source here, so the returned block's source is
	    // the histogram result and not the popped image.
	    pb=new ParameterBlock();
	    pb.addSource(ro);
	    pb.add(cdf);
	}
	else
	if (args[1].equalsIgnoreCase("equalize"))
	{
	    float cdf[][]=new float[bands][];
	    for(int b=0;b<bands;b++)
	    {
		cdf[b]=new float[nbins];
		for(i=0;i<nbins;i++)
		{
		    // Equalize uses a linear CDF: entry i is (i+1)/256, so bin 0 is 1/256 and bin 255 is
		    // exactly 1.
		    cdf[b][i]=(float)(i+1)/nbins;
		}
	    }
	    pb=new ParameterBlock();
	    pb.addSource(ro);
	    pb.add(cdf);
	}
	else
	{
	    error="matchcdf - unknown argument";
	    return null;
	}
	return pb;
  }

  /**
   * prepares a parameter block for the <code>threshold</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.ThresholdDescriptor
   */

  private ParameterBlock thresholdPB(String[] args)
  {
      // The same low, high and replacement constant apply to every band of the source.
      RenderedOp ro=(RenderedOp)pb.getSource(0);
      int bands=ro.getData().getNumBands();
      double low[]=new double[bands];
      double high[]=new double[bands];
      double constant[]=new double[bands];
      try
      {
	  for(i=0;i<bands;i++)
	  {
	      low[i]=Double.parseDouble(args[1]);
	      high[i]=Double.parseDouble(args[2]);
	      constant[i]=Double.parseDouble(args[3]);
	  }
      }
      catch (NumberFormatException e)
      {
	  error="threshold - number format exception - "+e.getMessage();
	  return null;
      }
      pb.add(low);
      pb.add(high);
      pb.add(constant);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>dft</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.DFTDescriptor
   */

  private ParameterBlock dftPB(String[] args)
  {
      pb.add(DFTDescriptor.SCALING_NONE);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>idft</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.IDFTDescriptor
   */

  private ParameterBlock idftPB(String[] args)
  {
      pb.add(DFTDescriptor.SCALING_DIMENSIONS);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>erode</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.ErodeDescriptor
   */

  private ParameterBlock erodePB(String[] args)
  {
      KernelJAI kernel;
      if (args[1].equalsIgnoreCase("square"))
      {
	  float coefk[]=new float[]{1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f};
	  kernel=new KernelJAI(new Kernel(3,3,coefk));
      }
      else
      if (args[1].equalsIgnoreCase("plus"))
      {
	  float coefk[]=new float[]{0.0f,1.0f,0.0f,1.0f,1.0f,1.0f,0.0f,1.0f,0.0f};
	  kernel=new KernelJAI(new Kernel(3,3,coefk));
      }
      else
      if (args[1].equalsIgnoreCase("x"))
      {
	  float coefk[]=new float[]{1.0f,0.0f,1.0f,0.0f,1.0f,0.0f,1.0f,0.0f,1.0f};
	  kernel=new KernelJAI(new Kernel(3,3,coefk));
      }
      else
      {
	  error="erode - unknown argument";
	  return null;
      }
      pb.add(kernel);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>dilate</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.DilateDescriptor
   */

  private ParameterBlock dilatePB(String[] args)
  {
      KernelJAI kernel;
      if (args[1].equalsIgnoreCase("square"))
      {
	  float coefk[]=new float[]{1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f};
	  kernel=new KernelJAI(new Kernel(3,3,coefk));
      }
      else
      if (args[1].equalsIgnoreCase("plus"))
      {
	  float coefk[]=new float[]{0.0f,1.0f,0.0f,1.0f,1.0f,1.0f,0.0f,1.0f,0.0f};
	  kernel=new KernelJAI(new Kernel(3,3,coefk));
      }
      else
      if (args[1].equalsIgnoreCase("x"))
      {
	  float coefk[]=new float[]{1.0f,0.0f,1.0f,0.0f,1.0f,0.0f,1.0f,0.0f,1.0f};
	  kernel=new KernelJAI(new Kernel(3,3,coefk));
      }
      else
      {
	  error=args[0]+" - unknown argument";
	  return null;
      }
      pb.add(kernel);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>bandselect</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.BandSelectDescriptor
   */

  private ParameterBlock bandselectPB(String[] args)
  {
      try
      {
	  int selectBand[]=new int[1];
	  selectBand[0]=Integer.parseInt(args[1]);
	  pb.add(selectBand);
      }
      catch (NumberFormatException e)
      {
	  error="bandselect - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>bandcombine</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.BandCombineDescriptor
   */

  private ParameterBlock bandcombinePB(String[] args)
  {
      try
      {
	  RenderedOp ro=(RenderedOp)pb.getSource(0);
	  int bands=ro.getData().getNumBands();
	  // Only one output row is built, with one coefficient per source band plus a trailing
	  // constant; a 3-band source reads args[1] through args[4].
	  int rows=1;
	  double matrix[][]=new double[rows][];
	  for(i=0;i<rows;i++)
	  {
	      matrix[i]=new double[bands+1];
	  }
	  for (i=0;i<rows;i++)
	  {
	      for(int b=0;b<(bands+1);b++)
	      {
		  // The index uses i*rows and not i*(bands+1), which only holds while rows stays 1.
		  matrix[i][b]=Double.parseDouble(args[(i*rows)+b+1]);
	      }
	  }
	  pb.add(matrix);
      }
      catch (NumberFormatException e)
      {
	  error="bandcombine - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>composite</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.CompositeDescriptor
   */

  private ParameterBlock compositePB(String[] args)
  {
    // The boolean is accepted only as the literal true or false, ignoring case, so a typo gives an
    // error instead of silently becoming false.
    if (args[1].equalsIgnoreCase("true")||args[1].equalsIgnoreCase("false"))
    {
    	pb.add(new Boolean(args[1]));
    }
    else
    {
	error="composite - expecting a boolean for first argument";
	return null;
    }
    if (args[2].equalsIgnoreCase("ALPHA_FIRST"))
    {
      pb.add(CompositeDescriptor.DESTINATION_ALPHA_FIRST);
    }
    else
    if (args[2].equalsIgnoreCase("ALPHA_LAST"))
    {
      pb.add(CompositeDescriptor.DESTINATION_ALPHA_LAST);
    }
    else
    if (args[2].equalsIgnoreCase("NO_DESTINATION_ALPHA"))
    {
      pb.add(CompositeDescriptor.NO_DESTINATION_ALPHA);
    }
    else
    {
	error="composite - expecting destination alpha information";
	return null;
    }
    return pb;
  }

  /**
   * prepares a parameter block for the <code>rescale</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.RescaleDescriptor
   */

  private ParameterBlock rescalePB(String[] args)
  {
      // Scale and offset are repeated per band from the two arguments.
      int bands=((RenderedOp)pb.getSource(0)).getData().getNumBands();
      double scale[]=new double[bands];
      double offset[]=new double[bands];
      try
      {
	  for(i=0;i<bands;i++)
	  {
	      scale[i]=Double.parseDouble(args[1]);
	      offset[i]=Double.parseDouble(args[2]);
	  }
      }
      catch (NumberFormatException e)
      {
	  error="rescale - number format exception - "+e.getMessage();
	  return null;
      }
      pb.add(scale).add(offset);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>piecewise</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.PiecewiseDescriptor
   */

  private ParameterBlock piecewisePB(String[] args)
  {
      int bands=((RenderedOp)pb.getSource(0)).getData().getNumBands();
      // Arguments after the name are read as pairs (x, y); with 4 numbers there are 2 breakpoints,
      // and an odd trailing value is ignored. Every band gets the same curve.
      float data[][][]=new float[bands][2][(args.length-1)/2];
      try
      {
	  for(int b=0;b<bands;b++)
	  {
	      for(i=0;i<((args.length-1)/2);i++)
	      {
		  data[b][0][i]=Float.parseFloat(args[(2*i)+1]);
		  data[b][1][i]=Float.parseFloat(args[(2*i)+2]);
	      }
	  }
      }
      catch (NumberFormatException e)
      {
	  error="piecewise - number format exception - "+e.getMessage();
	  return null;
      }
      pb.add(data);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>lookup</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.LookupDescriptor
   */

  private ParameterBlock lookupPB(String[] args)
  {
      int bands=((RenderedOp)pb.getSource(0)).getData().getNumBands();
      // The table always has 3 bands of 256 byte entries.
      byte data[][]=new byte[3][256];
      LookupTableJAI lut;
      if (args[1].equalsIgnoreCase("pseudo"))
      {
	  for(i=0;i<256;i++)
	  {
	      // Pseudo maps value v to (255-v, v, 255-v): 0 becomes (255,0,255) and 255 becomes
	      // (0,255,0).
	      data[0][i]=(byte)(255-i);
	      data[1][i]=(byte)(i);
	      data[2][i]=(byte)(255-i);
	  }
      }
      else
      if (args[1].equalsIgnoreCase("red"))
      {
	  for(i=0;i<256;i++)
	  {
	      data[0][i]=(byte)i;
	      data[1][i]=(byte)0;
	      data[2][i]=(byte)0;
	  }
      }
      else
      if (args[1].equalsIgnoreCase("green"))
      {
	  for(i=0;i<256;i++)
	  {
	      data[0][i]=(byte)0;
	      data[1][i]=(byte)i;
	      data[2][i]=(byte)0;
	  }
      }
      else
      if (args[1].equalsIgnoreCase("blue"))
      {
	  for(i=0;i<256;i++)
	  {
	      data[0][i]=(byte)0;
	      data[1][i]=(byte)0;
	      data[2][i]=(byte)i;
	  }
      }
      else
      {
	  error="lookup - unknown argument";
	  return null;
      }
      lut=new LookupTableJAI(data);
      pb.add(lut);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>convolve</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.ConvolveDescriptor
   */

  private ParameterBlock convolvePB(String[] args)
  {
      KernelJAI kernel;
      try
      {
	  if (args[1].equalsIgnoreCase("laplacian"))
	  {
	      float coefk[]=new float[]{1.0f,-2.0f,1.0f,-2.0f,5.0f,-2.0f,1.0f,-2.0f,1.0f};
	      kernel=new KernelJAI(new Kernel(3,3,coefk));
	  }
	  else
	  if (args[1].equalsIgnoreCase("sharpen"))
	  {
	      float coefk[]=new float[]{-1.0f,-1.0f,-1.0f,-1.0f,9.0f,-1.0f,-1.0f,-1.0f,-1.0f};
	      kernel=new KernelJAI(new Kernel(3,3,coefk));
	  }
	  else
	  if (args[1].equalsIgnoreCase("derivhoriz"))
	  {
	      float coefk[]=new float[]{-1.0f,0.0f,1.0f};
	      // Kernel takes width then height, so derivhoriz is 1 wide and 3 tall, and derivvert is 3
	      // wide and 1 tall.
	      kernel=new KernelJAI(new Kernel(1,3,coefk));
	  }
	  else
	  if (args[1].equalsIgnoreCase("derivvert"))
	  {
	      float coefk[]=new float[]{-1.0f,0.0f,1.0f};
	      kernel=new KernelJAI(new Kernel(3,1,coefk));
	  }
	  else
	  if (args[1].equalsIgnoreCase("sobelhoriz"))
	  {
	      kernel=KernelJAI.GRADIENT_MASK_SOBEL_HORIZONTAL;
	  }
	  else
	  if (args[1].equalsIgnoreCase("sobelvert"))
	  {
	      kernel=KernelJAI.GRADIENT_MASK_SOBEL_VERTICAL;
	  }
	  else
	  if (args[1].equalsIgnoreCase("robertsvert"))
	  {
	      float coefk[]=new float[]{-1.0f,0.0f,0.0f,0.0f,1.0f,0.0f,0.0f,0.0f,0.0f};
	      kernel=new KernelJAI(3,3,coefk);
	  }
	  else
	  if (args[1].equalsIgnoreCase("freichenvert"))
	  {
	      float coefk[]=new float[]{-1.0f,-1.414f,-1.0f,0.0f,0.0f,0.0f,1.0f,1.414f,1.0f};
	      kernel=new KernelJAI(3,3,coefk);
	  }
	  else
	  if (args[1].equalsIgnoreCase("prewittvert"))
	  {
	      float coefk[]=new float[]{-1.0f,-1.0f,-1.0f,0.0f,0.0f,0.0f,1.0f,1.0f,1.0f};
	      kernel=new KernelJAI(3,3,coefk);
	  }
	  else
	  if (args[1].equalsIgnoreCase("robertshoriz"))
	  {
	      float coefk[]=new float[]{0.0f,0.0f,-1.0f,0.0f,1.0f,0.0f,0.0f,0.0f,0.0f};
	      kernel=new KernelJAI(3,3,coefk);
	  }
	  else
	  if (args[1].equalsIgnoreCase("freichenhoriz"))
	  {
	      float coefk[]=new float[]{1.0f,0.0f,-1.0f,1.414f,0.0f,-1.414f,1.0f,0.0f,-1.0f};
	      kernel=new KernelJAI(3,3,coefk);
	  }
	  else
	  if (args[1].equalsIgnoreCase("prewitthoriz"))
	  {
	      float coefk[]=new float[]{1.0f,0.0f,-1.0f,1.0f,0.0f,-1.0f,1.0f,0.0f,-1.0f};
	      kernel=new KernelJAI(3,3,coefk);
	  }
	  else
	  if (args[1].equalsIgnoreCase("prewitthoriz"))
	  {
	      float coefk[]=new float[]{1.0f,0.0f,-1.0f,1.0f,0.0f,-1.0f,1.0f,0.0f,-1.0f};
	      kernel=new KernelJAI(3,3,coefk);
	  }
	  else
	  {
	      // user defined kernel: rows, columns, then the coefficients row by row
	      int vsize=Integer.parseInt(args[1]);
	      int hsize=Integer.parseInt(args[2]);
	      float coefk[]=new float[hsize*vsize];
	      if (args.length!=(hsize*vsize+3))
	      {
		  error="convolve - bad number of arguments - ";
		  return null;
	      }
	      for(i=0;i<hsize;i++)
	      {
		  for(int j=0;j<vsize;j++)
		  {
		      // Coefficients are stored row by row: element (column i, row j) sits at i + j*hsize,
		      // so for width 3, (1,1) is index 4.
		      coefk[i+j*hsize]=Float.parseFloat(args[3+i+j*hsize]);
		  }
	      }
	      kernel=new KernelJAI(hsize,vsize,coefk);
	  }
      }
      catch (NumberFormatException e)
      {
	  error="convolve - number format exception - "+e.getMessage();
	  return null;
      }
      pb.add(kernel);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>boxfilter</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.BoxFilterDescriptor
   */

  private ParameterBlock boxfilterPB(String[] args)
  {
      try
      {
	  int hsize=Integer.parseInt(args[1]);
	  int vsize=Integer.parseInt(args[2]);
	  // The key element is placed at the centre by integer division: a 5x3 box gets key (2,1).
	  pb.add(hsize).add(vsize).add(hsize/2).add(vsize/2);
      }
      catch (NumberFormatException e)
      {
	  error="boxfilter - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>crop</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.CropDescriptor
   */

  private ParameterBlock cropPB(String[] args)
  {
      try
      {
	  float x0=Float.parseFloat(args[1]);
	  float y0=Float.parseFloat(args[2]);
	  float x1=Float.parseFloat(args[3]);
	  float y1=Float.parseFloat(args[4]);
	  pb.add(x0).add(y0).add(x1).add(y1);
      }
      catch (NumberFormatException e)
      {
	  error="crop - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>gradientmagnitude</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.GradientMagnitudeDescriptor
   */

  private ParameterBlock gradientmagnitudePB(String[] args)
  {
      KernelJAI horizontal;
      KernelJAI vertical;
      if (args[1].equalsIgnoreCase("sobel"))
      {
	  horizontal=KernelJAI.GRADIENT_MASK_SOBEL_HORIZONTAL;
	  vertical=KernelJAI.GRADIENT_MASK_SOBEL_VERTICAL;
      }
      else
      if (args[1].equalsIgnoreCase("roberts"))
      {
	  float coefk1[]=new float[]{0.0f,0.0f,-1.0f,0.0f,1.0f,0.0f,0.0f,0.0f,0.0f};
	  float coefk2[]=new float[]{-1.0f,0.0f,0.0f,0.0f,1.0f,0.0f,0.0f,0.0f,0.0f};
	  horizontal=new KernelJAI(3,3,coefk1);
	  vertical=new KernelJAI(3,3,coefk2);
      }
      else
      if (args[1].equalsIgnoreCase("freichen"))
      {
	  float coefk1[]=new float[]{1.0f,0.0f,-1.0f,1.414f,0.0f,-1.414f,1.0f,0.0f,-1.0f};
	  float coefk2[]=new float[]{-1.0f,-1.414f,-1.0f,0.0f,0.0f,0.0f,1.0f,1.414f,1.0f};
	  horizontal=new KernelJAI(3,3,coefk1);
	  vertical=new KernelJAI(3,3,coefk2);
      }
      else
      if (args[1].equalsIgnoreCase("prewitt"))
      {
	  float coefk1[]=new float[]{-1.0f,0.0f,1.0f,-1.0f,0.0f,1.0f,-1.0f,0.0f,1.0f};
	  float coefk2[]=new float[]{-1.0f,-1.0f,-1.0f,0.0f,0.0f,0.0f,1.0f,1.0f,1.0f};
	  horizontal=new KernelJAI(3,3,coefk1);
	  vertical=new KernelJAI(3,3,coefk2);
      }
      else
      {
	  error="gradientmagnitude - unknown argument";
	  return null;
      }
      pb.add(horizontal);
      pb.add(vertical);
      return pb;
  }

  /**
   * prepares a parameter block for the <code>houghlines</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   */

  private ParameterBlock houghlinesPB(String[] args)
  {
      try
      {
	  int edgeThreshold=Integer.parseInt(args[1]);
	  int maximaThreshold=Integer.parseInt(args[2]);
	  int outputIntensity=Integer.parseInt(args[3]);
	  pb.add(edgeThreshold);
	  pb.add(maximaThreshold);
	  pb.add(outputIntensity);
      }
      catch (NumberFormatException e)
      {
	  error="houghlines - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>houghcircles</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   */

  private ParameterBlock houghcirclesPB(String[] args)
  {
      try
      {
	  int edgeThreshold=Integer.parseInt(args[1]);
	  int maximaThreshold=Integer.parseInt(args[2]);
	  int outputIntensity=Integer.parseInt(args[3]);
	  int minRadius=Integer.parseInt(args[4]);
	  int maxRadius=Integer.parseInt(args[5]);
	  pb.add(edgeThreshold);
	  pb.add(maximaThreshold);
	  pb.add(outputIntensity);
	  pb.add(minRadius);
	  pb.add(maxRadius);
      }
      catch (NumberFormatException e)
      {
	  error="houghcircles - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>hsisegment</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   */

  private ParameterBlock hsisegmentPB(String[] args)
  {
      try
      {
	  int aBins=Integer.parseInt(args[1]);
	  int bBins=Integer.parseInt(args[2]);
	  pb.add(aBins);
	  pb.add(bBins);
      }
      catch (NumberFormatException e)
      {
	  error="hsisegment - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>sctsegment</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   */

  private ParameterBlock sctsegmentPB(String[] args)
  {
      try
      {
	  int aBins=Integer.parseInt(args[1]);
	  int bBins=Integer.parseInt(args[2]);
	  pb.add(aBins);
	  pb.add(bBins);
      }
      catch (NumberFormatException e)
      {
	  error="sctsegment - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>glcmtexture</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   */

  private ParameterBlock glcmtexturePB(String[] args)
  {
      try
      {
	  int xOffset=Integer.parseInt(args[1]);
	  int yOffset=Integer.parseInt(args[2]);
	  pb.add(xOffset);
	  pb.add(yOffset);
      }
      catch (NumberFormatException e)
      {
	  error="glcmtexture - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>backgroundsubtraction</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   */

  private ParameterBlock backgroundsubtractionPB(String[] args)
  {
      try
      {
	  // A malformed threshold or neighborhood throws NumberFormatException, which is turned into the
	  // error message.
	  Double threshold=new Double(args[1]);
	  Integer neighborhood=new Integer(args[2]);
	  pb.add(threshold);
	  pb.add(neighborhood);
      }
      catch (NumberFormatException e)
      {
	  error="backgroundsubtraction - number format exception - "+e.getMessage();
	  return null;
      }
      return pb;
  }

  /**
   * prepares a parameter block for the <code>mean</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.MeanDescriptor
   */

  private ParameterBlock meanPB(String[] args)
  {
	// The two trailing values are the horizontal and vertical sampling periods; 1 samples every
	// pixel.
	pb.add(roi);
	pb.add(1);
	pb.add(1);
	return pb;
  }

  /**
   * prepares a parameter block for the <code>extrema</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.ExtremaDescriptor
   */

  private ParameterBlock extremaPB(String[] args)
  {
	pb.add(roi);
	pb.add(1);
	pb.add(1);
	return pb;
  }

  /**
   * prepares a parameter block for the <code>histogram</code> operator
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @see javax.media.jai.operator.HistogramDescriptor
   */

  private ParameterBlock histogramPB(String[] args)
  {
	// Band count comes from the sample model, so it is known without computing any pixel data;
	// each band gets 256 bins over [0, 256), one bin per 8-bit level.
	int bands=((RenderedOp)pb.getSource(0)).getSampleModel().getNumBands();
	int numBins[] = new int[bands];
        int nbins=256;
        double minimum[]=new double[bands];
        double maximum[]=new double[bands];
	for(i=0;i<bands;i++)
	{
	    numBins[i]=nbins;
	    minimum[i]=0.0d;
	    maximum[i]=256.0d;
	}
	// The roi passed in by the caller is used as given, and both sampling periods are 1.
	pb.add(roi).add(new Integer(1)).add(new Integer(1)).add(numBins).add(minimum).add(maximum);
	return pb;
  }

  /**
   * prepares a parameter block for a given command. Commands that are not
   * listed here only get their sources.
   * @param shell the link to the shell for getting operator registry and network information
   * @param command the command information obtained after parsing
   * @param args an array of strings that contains the arguments as
   * typed in the shell
   * @param interp the current interpolation method
   * @param roi the region of interest for statistics operators
   * @param rh the current rendering hints
   * @see java.awt.image.renderable.ParameterBlock
   * @see zalrirex.utils.CommandInfo
   */

  public ParameterBlock preparePB(Shell shell,CommandInfo command,String[] args,Interpolation interp,ROI roi,RenderingHints rh)
  {
      this.shell=shell;
      this.roi=roi;
      this.rh=rh;
      this.interp=interp;
      error=null;
      // A fresh block is built per call and error is reset first, so state from an earlier command
      // never leaks into this one.
      pb=new ParameterBlock();
      // Sources are popped and added before the named step runs, because many steps read source 0
      // to learn its band count.
      prepareSources(command);
      ParameterBlock popped=pb;
      String name=command.name;
 // prepare for creation the parameter block associated with the operator
      if (name.equalsIgnoreCase("constant"))
      {
	  constantPB(args);
      }
      else
      if (name.equalsIgnoreCase("fileload"))
      {
	  fileloadPB(args);
      }
      else
      if (name.equalsIgnoreCase("filestore"))
      {
	  filestorePB(args);
      }
      else
      if (name.equalsIgnoreCase("url"))
      {
	  urlPB(args);
      }
      else
      if (name.equalsIgnoreCase("format"))
      {
	  formatPB(args);
      }
      else
      if (name.equalsIgnoreCase("colorconvert"))
      {
	  colorconvertPB(args);
      }
      else
	  if (name.equalsIgnoreCase("errordiffusion"))
      {
	  errordiffusionPB(args);
      }
      else
      if (name.equalsIgnoreCase("ordereddithered"))
      {
	  orderedditheredPB(args);
      }
      else
      if (name.equalsIgnoreCase("binarize"))
      {
	  binarizePB(args);
      }
      else
      if (name.equalsIgnoreCase("addconst"))
      {
	  addconstPB(args);
      }
      else
      if (name.equalsIgnoreCase("subtractconst"))
      {
	  subtractconstPB(args);
      }
      else
      if (name.equalsIgnoreCase("subtractfromconst"))
      {
	  subtractfromconstPB(args);
      }
      else
      if (name.equalsIgnoreCase("dividebyconst"))
      {
	  dividebyconstPB(args);
      }
      else
      if (name.equalsIgnoreCase("divideintoconst"))
      {
	  divideintoconstPB(args);
      }
      else
      if (name.equalsIgnoreCase("multiplyconst"))
      {
	  multiplyconstPB(args);
      }
      else
      if (name.equalsIgnoreCase("orconst")||name.equalsIgnoreCase("xorconst"))
      {
	  orconstPB(args);
      }
      else
      if (name.equalsIgnoreCase("dividecomplex"))
      {
	  dividecomplexPB(args);
      }
      else
      if (name.equalsIgnoreCase("multiplycomplex"))
      {
	  multiplycomplexPB(args);
      }
      else
      if (name.equalsIgnoreCase("clamp"))
      {
	  clampPB(args);
      }
      else
      if (name.equalsIgnoreCase("translate"))
      {
	  translatePB(args);
      }
      else
      if (name.equalsIgnoreCase("scale"))
      {
	  scalePB(args);
      }
      else
      if (name.equalsIgnoreCase("rotate"))
      {
	  rotatePB(args);
      }
      else
      if (name.equalsIgnoreCase("affine"))
      {
	  affinePB(args);
      }
      else
      if (name.equalsIgnoreCase("transpose"))
      {
	  transposePB(args);
      }
      else
      if (name.equalsIgnoreCase("filteredsubsample"))
      {
	  filteredsubsamplePB(args);
      }
      else
      if (name.equalsIgnoreCase("shear"))
      {
	  shearPB(args);
      }
      else
      if (name.equalsIgnoreCase("medianfilter"))
      {
	  medianfilterPB(args);
      }
      else
      if (name.equalsIgnoreCase("maxfilter"))
      {
	  maxfilterPB(args);
      }
      else
      if (name.equalsIgnoreCase("minfilter"))
      {
	  minfilterPB(args);
      }
      else
      if (name.equalsIgnoreCase("unsharpmask"))
      {
	  unsharpmaskPB(args);
      }
      else
      if (name.equalsIgnoreCase("matchcdf"))
      {
	  matchcdfPB(args);
      }
      else
      if (name.equalsIgnoreCase("threshold"))
      {
	  thresholdPB(args);
      }
      else
      if (name.equalsIgnoreCase("dft"))
      {
	  dftPB(args);
      }
      else
      if (name.equalsIgnoreCase("idft"))
      {
	  idftPB(args);
      }
      else
      if (name.equalsIgnoreCase("erode"))
      {
	  erodePB(args);
      }
      else
      if (name.equalsIgnoreCase("dilate")||name.equalsIgnoreCase("opening")||name.equalsIgnoreCase("closing"))
      {
	  dilatePB(args);
      }
      else
      if (name.equalsIgnoreCase("rescale"))
      {
	  rescalePB(args);
      }
      else
      if (name.equalsIgnoreCase("piecewise"))
      {
	  piecewisePB(args);
      }
      else
      if (name.equalsIgnoreCase("lookup"))
      {
	  lookupPB(args);
      }
      else
      if (name.equalsIgnoreCase("convolve"))
      {
	  convolvePB(args);
      }
      else
      if (name.equalsIgnoreCase("boxfilter"))
      {
	  boxfilterPB(args);
      }
      else
      if (name.equalsIgnoreCase("crop"))
      {
	  cropPB(args);
      }
      else
      if (name.equalsIgnoreCase("gradientmagnitude"))
      {
	  gradientmagnitudePB(args);
      }
      else
      if (name.equalsIgnoreCase("houghlines"))
      {
	  houghlinesPB(args);
      }
      else
      if (name.equalsIgnoreCase("houghcircles"))
      {
	  houghcirclesPB(args);
      }
      else
      if (name.equalsIgnoreCase("hsisegment"))
      {
	  hsisegmentPB(args);
      }
      else
      if (name.equalsIgnoreCase("sctsegment"))
      {
	  sctsegmentPB(args);
      }
      else
      if (name.equalsIgnoreCase("glcmtexture"))
      {
	  glcmtexturePB(args);
      }
      else
      if (name.equalsIgnoreCase("mean"))
      {
	  meanPB(args);
      }
      else
      if (name.equalsIgnoreCase("extrema"))
      {
	  extremaPB(args);
      }
      else
      if (name.equalsIgnoreCase("histogram"))
      {
	  histogramPB(args);
      }
      else
      if (name.equalsIgnoreCase("bandselect"))
      {
	  bandselectPB(args);
      }
      else
      if (name.equalsIgnoreCase("bandcombine"))
      {
	  bandcombinePB(args);
      }
      else
      if (name.equalsIgnoreCase("composite"))
      {
	  compositePB(args);
      }
      else
      if (name.equalsIgnoreCase("backgroundsubtraction"))
      {
	  backgroundsubtractionPB(args);
      }
      // The field pb is returned, not the step's return value. When a step fails, its sources go
      // back onto the stack and callers must check getError(), since pb can hold a partial block.
      if (error!=null)
      {
	  restoreSources(popped);
      }
      return pb;
  }
}
