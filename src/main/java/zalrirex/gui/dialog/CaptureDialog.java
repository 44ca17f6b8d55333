/*
 * Shows a modal AWT dialog where the user picks a video capture device and one of its formats, and
 * records whether the dialog ended with OK or Cancel. init asks JMF's CaptureDeviceManager for
 * every device and keeps those that offer at least one VideoFormat in a Choice. A
 * VideoFormatChooser is filled from the selected device's formats and is rebuilt whenever another
 * device is picked. After the dialog closes, the caller reads getAction, getVideoDevice and
 * getVideoFormat, or lets createCaptureDataSource pass the chosen device name and format to
 * JMFUtils.
 */
package zalrirex.gui.dialog;

import com.sun.media.ui.VideoFormatChooser;

import jmapps.ui.JMPanel;

import zalrirex.utils.JMFUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.Format;
import javax.media.MediaLocator;
import javax.media.format.VideoFormat;
import javax.media.protocol.DataSource;

public class CaptureDialog extends Dialog implements WindowListener, ActionListener,
	ItemListener	{

	public static final String ACTION_OK = "OK";
	public static final String ACTION_CANCEL = "Cancel";

	/**
	 * Starts as Cancel, so a dialog closed before any button press reports Cancel.
	 */
	private String strAction = ACTION_CANCEL;

	/**
	 * Holds every device JMF reports, video or not; its size decides whether the device panel and
	 * the Cancel button are built.
	 */
	private Vector vectorDevices = null;

	/**
	 * Holds only devices with a VideoFormat, in the same order as the Choice items, so a Choice
	 * index is also an index into this vector.
	 */
	private Vector vectorVideoDevices = null;

    private Panel panelDevices;

	private Choice comboVideoDevice = null;

    private Panel panelVideoFormat = null;
	private VideoFormatChooser chooserVideo = null;

	private Button buttonOK;
	private Button buttonCancel;

	public CaptureDialog(Frame frame)	{
		super(frame, true);

		// A failure while building the UI is printed and swallowed, and the partly built dialog is
		// still positioned below.
		try	{
			init();
		} catch (Exception e)	{
			e.printStackTrace();
		}

		Point pos;
		if ((frame != null) && (frame.isShowing()))
			pos = frame.getLocationOnScreen();
		else	{
			pos = new Point(0, 0);
		}
		// Places the dialog 100 pixels right of and below the owner, then pulls it back so its
		// bottom-right corner stays on screen; getSize is only meaningful because init has already
		// called pack. Example: owner at (900, 700), dialog 300x200 and screen 1024x768 give
		// (1000, 800), which is clamped to (724, 568).
		pos.x += 100;
		pos.y += 100;
		Dimension newDim = getSize();
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		pos.x = Math.min(pos.x, screenDim.width - newDim.width);
		pos.y = Math.min(pos.y, screenDim.height - newDim.height);
		setLocation(pos);
	}

	public String getAction()	{
		return strAction;
	}

	public CaptureDeviceInfo getVideoDevice()	{
		CaptureDeviceInfo cdi = null;
		// The Choice exists only when at least one video device was found; otherwise null is
		// returned. A filled Choice always has a selected item, so the index is never -1 here.
		if (comboVideoDevice != null)	{
			int index = comboVideoDevice.getSelectedIndex();
			cdi = (CaptureDeviceInfo)vectorVideoDevices.elementAt(index);
		}
		return cdi;
	}

	public VideoFormat getVideoFormat()	{
		VideoFormat format = null;
		if (chooserVideo != null)
			format = (VideoFormat)chooserVideo.getFormat();
		return format;
	}

	/**
	 * Either argument may be null when no video device was found; JMFUtils receives them as they
	 * are.
	 */
	public DataSource createCaptureDataSource()	{
		String strDeviceName = null;
		CaptureDeviceInfo cdi = getVideoDevice();
		if (cdi != null)
			strDeviceName = cdi.getName();

		return new JMFUtils().createCaptureDataSource(strDeviceName,
			getVideoFormat());
	}

	private void init() throws Exception	{
		setTitle("Capture");
		setLayout(new BorderLayout());

		JMPanel mainPanel = new JMPanel(new BorderLayout());
		mainPanel.setEmptyBorder(6, 6, 6, 6);
		mainPanel.setBackground(Color.lightGray);
		add(mainPanel, BorderLayout.CENTER);

		// Passing null asks JMF for devices of every format, not just video ones.
		vectorDevices = CaptureDeviceManager.getDeviceList(null);
		if ((vectorDevices != null) && (vectorDevices.size() >= 1))	{
            panelDevices = new Panel(new GridLayout(1, 0, 6, 6));
            mainPanel.add(panelDevices, BorderLayout.CENTER);

			Panel panelVideo = createVideoPanel();
			if (panelVideo != null)
                panelDevices.add(panelVideo);
		} else
			mainPanel.add(new Label("No device"), BorderLayout.CENTER);

		// The button row is added whether or not devices exist, so the dialog can always be closed
		// with OK.
		mainPanel.add(createPanelButtons(), BorderLayout.SOUTH);

		// pack sizes the dialog to its contents; the constructor's positioning reads that size.
		pack();

		addWindowListener(this);

		setResizable(false);
	}

	private Panel createVideoPanel() throws Exception	{
		boolean bEnabled = true;
		VideoFormat format = null;

		int size = vectorDevices.size();
		vectorVideoDevices = new Vector();
		// Each device is added once, at its first VideoFormat, even if it offers several.
		for (int i = 0; i < size; i++)	{
			CaptureDeviceInfo cdi = (CaptureDeviceInfo)vectorDevices.elementAt(i);
			Format[] aFormats = cdi.getFormats();
			for (int j = 0; j < aFormats.length; j++)	{
				if (aFormats[j] instanceof VideoFormat)	{
					vectorVideoDevices.addElement(cdi);
					break;
				}
			}
		}

		// no device
		if (vectorVideoDevices.isEmpty())
			return null;

		JMPanel panelDevice = new JMPanel(new BorderLayout(6, 6));
		panelDevice.setEtchedBorder();

		JMPanel panelControl = new JMPanel(new BorderLayout(6, 6));
		panelControl.setEmptyBorder(6, 6, 6, 6);
		panelDevice.add(panelControl, BorderLayout.CENTER);

		Container c = panelControl;

		c.add(new Panel(new BorderLayout(6, 6)), BorderLayout.NORTH);

		Panel panelForm = new Panel(new BorderLayout(6, 6));
		c.add(panelForm, BorderLayout.CENTER);

		c = panelForm;

		Panel panelDeviceCombo = new Panel(new BorderLayout(6, 6));
		c.add(panelDeviceCombo, BorderLayout.NORTH);
		comboVideoDevice = new Choice();
		panelDeviceCombo.add(comboVideoDevice, BorderLayout.CENTER);
		int devicesNb = vectorVideoDevices.size();
		for (int i = 0; i < devicesNb;)	{
			CaptureDeviceInfo device = (CaptureDeviceInfo)vectorVideoDevices.elementAt(i++);
			String str = device.getName();
			comboVideoDevice.addItem(str);
		}
		comboVideoDevice.addItemListener(this);
		comboVideoDevice.setEnabled(bEnabled);

        panelVideoFormat = new Panel(new BorderLayout(6, 6));
		c.add(panelVideoFormat, BorderLayout.CENTER);
		// Builds the chooser for the Choice's first item with no preselected format, because
		// format is still null at this point.
		createVideoChooser(format);
		if (chooserVideo != null)
			chooserVideo.setEnabled(bEnabled);

		return panelDevice;
	}

	private void createVideoChooser(VideoFormat format)	{
		if (panelVideoFormat == null)
			return;

		// Removing the old chooser first keeps exactly one chooser in the panel when the device
		// changes.
		panelVideoFormat.removeAll();
		int index = comboVideoDevice.getSelectedIndex();
		CaptureDeviceInfo cdi = (CaptureDeviceInfo)vectorVideoDevices.elementAt(index);
		Format[] aFormats = cdi.getFormats();
		chooserVideo = new VideoFormatChooser(aFormats, format, false, null, true);
		panelVideoFormat.add(chooserVideo, BorderLayout.CENTER);
    }

	/**
	 * Any command other than OK, including Cancel, is recorded as Cancel; the dialog is disposed
	 * either way.
	 */
	public void actionPerformed(ActionEvent event) {
		String strAction = event.getActionCommand();
		if (strAction.equals(ACTION_OK))
			this.strAction = ACTION_OK;
		else
			this.strAction = ACTION_CANCEL;
		dispose();
	}

	public void itemStateChanged(ItemEvent event) {
		if (event.getSource() == comboVideoDevice)	{
			// Rebuilds the chooser for the newly selected device without a preselected format;
			// validate lays out the new component but does not resize the dialog, because pack is
			// not called again.
			createVideoChooser(null);
			validate();
		}
	}

	public void windowOpened(WindowEvent event)	{
	}

	/**
	 * Closing from the window frame counts as Cancel.
	 */
	public void windowClosing(WindowEvent event)	{
		strAction = ACTION_CANCEL;
		dispose();
	}

	public void windowClosed(WindowEvent event)	{
	}

	public void windowIconified(WindowEvent event)	{
	}

	public void windowDeiconified(WindowEvent event)	{
	}

	public void windowActivated(WindowEvent event)	{
	}

	public void windowDeactivated(WindowEvent event)	{
	}

	/**
	 * Returns the selected device's locator text, or an empty string when there is no video
	 * device.
	 */
	public String toString() {
		String str = "";
		CaptureDeviceInfo cdi = getVideoDevice();
		if (cdi != null)	{
			MediaLocator ml = cdi.getLocator();
			if (str.length() > 0)
				str += " & ";
			str += ml.toString();
		}
		return str;
	}

	private Panel createPanelButtons() throws Exception {
		Panel panel2 = new Panel(new FlowLayout(FlowLayout.CENTER));

		Container c = new Panel(new GridLayout(1, 0, 6, 6));
		panel2.add(c);

		buttonOK = new Button(ACTION_OK);
		buttonOK.addActionListener(this);
		c.add(buttonOK);

		// Cancel is offered only when at least one device exists; otherwise OK is the only button.
		if ((vectorDevices != null) && (vectorDevices.size() > 0))	{
			buttonCancel = new Button(ACTION_CANCEL);
			buttonCancel.addActionListener(this);
			c.add(buttonCancel);
		}

		return panel2;
    }

	private Frame getFrame()	{
		Frame frame = null;

		Component c = this;
		// Walks up the parent chain and returns the first Frame found, or null if there is none.
		while (c != null)	{
			if (c instanceof Frame)	{
				frame = (Frame)c;
				break;
			}
			c = c.getParent();
		}
		return frame;
	}
}
