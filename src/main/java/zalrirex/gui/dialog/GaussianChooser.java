/*
 * Dialog that asks for a Gaussian standard deviation and previews the resulting blur on the
 * parent's thumbnail. The constructor lays out one labelled text field, defaulting to 0.5, in the
 * inherited panel and then shows itself. On preview, actionPerformed builds a square Gaussian
 * kernel from the typed sigma and runs the JAI convolve operation. OK and Cancel set isOK and hide
 * the dialog, after which getParameters returns the sigma text.
 */
package zalrirex.gui.dialog;

import zalrirex.ZalriRex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.Kernel;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GaussianChooser extends TemplateChooser implements ActionListener  {
        public String data = new String( "0 0" );
	public int size;
	private JPanel pane;
        
        private JLabel labelcx,labelcy;
       private JTextField textfieldcx,textfieldcy;
         public boolean isOK=false;
	
	public GaussianChooser( ZalriRex parent ) {
                super(parent, "Gaussian smoothing :");
                
                GridBagLayout gridbag = new GridBagLayout();
                GridBagConstraints c = new GridBagConstraints();
                
                panel.setLayout(gridbag);
                   
                
                labelcx= new JLabel( "Standard deviation" );
                c.gridx = 0;
                c.gridy = 0;
                gridbag.setConstraints(labelcx, c);
                panel.add(labelcx);
                
                textfieldcx = new JTextField();
                c.gridx = 0;
                c.gridy = 1;
                gridbag.setConstraints(textfieldcx, c);
                panel.add(textfieldcx);
              
                textfieldcx.setText("0.5");
                
               pack();
		show();
	}


        public String getParameters()
        {
            data=textfieldcx.getText();
            return data;
        }
   /**
    * Scales the array in place so its entries sum to 1; an array whose sum is zero or negative is
    * left unchanged, which avoids dividing by zero.
    */
   public void normalize(float k[]) {
	float norm = 0.0f;
	int n = k.length;
	for (int i=0; i<n; i++) {
	    norm += k[i];
	}
	if (norm >0.0f) {
		for (int i=0; i<n; i++) {
		    k[i] /= norm;
		}
	}
    }

       public void actionPerformed (ActionEvent ae) {
           
        String option = ae.getActionCommand();
       if (option.equalsIgnoreCase("preview")) {
            try {
                
                ParameterBlock pb=new ParameterBlock();
                
                pb.addSource(parent.getThumbnail());
                double sigma=Double.parseDouble(textfieldcx.getText());
                double k , max = 0 ;
                // The kernel reaches about 2.5 sigma on each side of the centre and is always
                // odd-sized: sigma 0.5 gives ceil(1.25)=2, so fsize is 5 and the offsets run from
                // -2 to 2.
                int fsize = 2*(int)Math.ceil(2.5*sigma) + 1 ;
                int fsize2 = fsize/2 ;
                float g[] = new float[fsize*fsize] ;
                float f[] = new float[fsize] ;
                for(int i=0; i<f.length ; i++)
                {
                        k = i - fsize2 ;
                        // One-dimensional Gaussian weight, with sigma times sqrt(2*pi) as the
                        // density's normalizing factor.
                        k = Math.exp(-0.5*k*k/(sigma*sigma))/
                            (sigma*Math.sqrt(6.2831853)) ;
                        f[i] = (float)k ;
                        max += k ;
                }
                for(int i=0; i<f.length ; i++) {
                    f[i] /= (float)max ;
                }
                normalize(f);
                for(int i=0; i<g.length ; i++)
                        g[i] = f[i%fsize]*f[i/fsize] ;
		pb.add(new KernelJAI(new Kernel(fsize,fsize,g)));
                buff=JAI.create("convolve", pb);
                
                thumb.setImage(buff);
		repaint();
            } catch (NumberFormatException e) { }
            
            
        }
         else if (option.equalsIgnoreCase("OK")) {
            isOK=true;
            hide();
           
        }
        else if (option.equalsIgnoreCase("Cancel")) {
            isOK=false;
            hide();
           
        } }
     
       }
