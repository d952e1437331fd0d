/*
 * Holds a parameter whose value is a DocumentRepositoryEntry; every scalar getter and the string
 * setter reject use with the localized "invalidUsage" message. On refresh, if no value arrived, it
 * reloads the stored document whose id is posted in the hidden "<id>_docid" request field and
 * drops the MISSING error once that succeeds. It also reports an upload size error flagged on the
 * request. setValue can shrink image bytes to fit an "<id>_resize" bound, and when "<id>_delete"
 * is posted it swaps in the stored document marked for deletion before handing off to the parent
 * setter.
 */
package pt.bratevex.dif.dem.objects.parameters.types;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.imgscalr.Scalr;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterError;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorList;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrorType;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * <p>
 * Parameter implementation for holding documents.
 * </p>
 * 
 */
public class DocumentParameter extends AbstractParameter<DocumentRepositoryEntry> {
	
	/**
	 * Appended to the parameter id to name the hidden request field that carries the id of an
	 * already stored document.
	 */
	private final static String DOCUMENT_ID_HIDDEN_FIELD = "_docid"; 

	/**
	 * Double-brace initialization builds an anonymous ArrayList subclass whose single entry is the
	 * canonical name of DocumentRepositoryEntry.
	 */
	private static final List<String> supportedClasses = new ArrayList<String>() {

		{
			add(DocumentRepositoryEntry.class.getCanonicalName());
		}

	};

	@Override
	public List<String> getSupportedClasses() {
		return supportedClasses;
	}

	@Override
	public BigDecimal getValueAsBigDecimal(IDIFContext context) throws ParameterException {
		// Only getValueAsDocument returns the value; this getter and the other scalar getters
		// always throw.
		throw new ParameterException(getMessages().getMessages(context.getLanguage()).get("invalidUsage"), this);
	}

	@Override
	public boolean getValueAsBoolean(IDIFContext context) throws ParameterException {
		throw new ParameterException(getMessages().getMessages(context.getLanguage()).get("invalidUsage"), this);
	}

	@Override
	public Date getValueAsDate(IDIFContext context) throws ParameterException {
		throw new ParameterException(getMessages().getMessages(context.getLanguage()).get("invalidUsage"), this);
	}

	@Override
	public DocumentRepositoryEntry getValueAsDocument(IDIFContext context) throws ParameterException {
		return getValue(context);
	}

	@Override
	public Double getValueAsDouble(IDIFContext context) throws ParameterException {
		throw new ParameterException(getMessages().getMessages(context.getLanguage()).get("invalidUsage"), this);
	}

	@Override
	public Long getValueAsLong(IDIFContext context) throws ParameterException {
		throw new ParameterException(getMessages().getMessages(context.getLanguage()).get("invalidUsage"), this);
	}

	@Override
	public String getValueAsString(IDIFContext context) throws ParameterException {
		throw new ParameterException(getMessages().getMessages(context.getLanguage()).get("invalidUsage"), this);
	}

	@Override
	public boolean isNumeric() {
		return false;
	}

	@Override
	public boolean isStringSetterSupported() {
		return false;
	}
	
	@Override
	public ParameterErrorList refreshParameterValue(IStageInstance stageInstance) throws ConfigurationException {
		
		// The parent refresh runs first, and its error list may hold a MISSING error that is
		// removed below if the document is recovered.
		ParameterErrorList errorList = super.refreshParameterValue(stageInstance);
		Object docIdInString;
		
		if (!hasValue()) { // value is not yet available, get it from elsewhere
			
			// For a parameter id "photo" this reads the request parameter "photo_docid".
			docIdInString = stageInstance.getContext().getRequest().getParameter(getId() + DocumentParameter.DOCUMENT_ID_HIDDEN_FIELD);
			
			if (docIdInString != null) {
				try {
					IDocumentRepositoryManager documentRepositoryManager = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
					// A non-numeric id makes Long.parseLong throw; the broad catch below prints it
					// and the parameter stays without a value.
					setValue(documentRepositoryManager.getDocument(Long.parseLong(docIdInString.toString())), stageInstance);
					if (hasValue())	{
						// Only the first MISSING error is removed, and the break ends the loop
						// right after the list is modified, so iteration never resumes over the
						// changed list.
						for (ParameterError error : errorList.getErrorList()) {	// remove the missing parameter exception, the value was retrieved from other source (the original input)
							if (error.getErrorType() == ParameterErrorType.MISSING) {
								errorList.getErrorList().remove(error);
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
		// Check if there was an upload file size error, add message to UIField before it's rendered.
		if (stageInstance.getContext().getRequest().getAttribute("Upload_File_Size_Error-" + getId().toLowerCase()) != null) {
			// The message joins the localized "fileUploadMaxSize" text, the session's
			// MaxDocumentSize and "Kb", e.g. "... 2048Kb".
			ParameterError pError = new ParameterError("" + ((String) 
					getMessages().getMessages(stageInstance.getContext().getLanguage()).get("fileUploadMaxSize")) + " " + stageInstance.getContext().getSession().getAttribute("MaxDocumentSize") + "Kb", ParameterErrorType.OTHER);
			// The error is forced to show so the field displays it when rendered.
			pError.setForceShowError(true);
			errorList.addError(pError);
			// The flag attribute is reset to null once its error has been added to the list.
			stageInstance.getContext().getRequest().addAttribute("Upload_File_Size_Error-" + getId().toLowerCase(), null);
		}
		
		return errorList;
		
	}
	
	@Override
	public ParameterErrorList setValue(DocumentRepositoryEntry value, IStageInstance stageInstance, boolean initializationInProgress) throws ConfigurationException {

		Object docIdInString;

		// Resizing is only attempted for a value with at least one byte of content.
		if (value != null && value.getBytes() != null && value.getBytes().length > 0) {
			String imageMaxSizeString;

			if ((imageMaxSizeString = (String) stageInstance.getContext().getRequest().getParameter(getId() + "_resize")) != null) {
				
				// Parameter is set, file needs to be resized. Give the image a resized copy of itself

				String[] split = imageMaxSizeString.split("x");
				
				// "800x600" gives width 800 and height 600, while "800" gives an 800 by 800 bound;
				// non-numeric text throws NumberFormatException, which is not caught here.
				Integer newWidth = Integer.parseInt(split[0]);
				Integer newHeight = split.length > 1 ? Integer.parseInt(split[1]) : newWidth;
				
				ByteArrayInputStream bais = new ByteArrayInputStream(value.getBytes());
				
				try {
					BufferedImage bufferedImage = ImageIO.read(bais);
					bais.close();

					// ImageIO.read returns null when no reader recognizes the bytes, so non-image
					// documents pass through unchanged.
					if (bufferedImage != null) {

						// Images already within both bounds keep their original bytes.
						if (bufferedImage.getHeight() > newHeight || bufferedImage.getWidth() > newWidth) {

							// Scalr's AUTOMATIC mode keeps the aspect ratio while fitting the
							// image inside the width and height bound.
							BufferedImage resizedImage = Scalr.resize(bufferedImage, Scalr.Method.AUTOMATIC,
									Scalr.Mode.AUTOMATIC, newWidth, newHeight, new BufferedImageOp[0]);
							
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							
							// The format name is the MIME subtype, e.g. "image/png" gives "png".
							String formatName = value.getMimeType().substring(value.getMimeType().lastIndexOf('/') + 1);
							// ImageIO.write returns false when no writer exists for the format,
							// and then the original bytes are kept.
							if (ImageIO.write(resizedImage, formatName, baos)) {
								baos.flush();
								value.setBytes(baos.toByteArray());
							}
							baos.close();
						}

					}
				} catch (IOException e) {
					DIFLogger.getLogger().warn("Could not resize the image: " + value.getFileName());
					e.printStackTrace();
				}
			}
			
		}

		if (stageInstance.getContext().getRequest().getParameter(getId() + "_delete") != null) {
			// Delete parameter, need to remove document if exists
			
			if ((docIdInString = stageInstance.getContext().getRequest().getParameter(getId() + DocumentParameter.DOCUMENT_ID_HIDDEN_FIELD)) != null) {
				// This id-only placeholder remains the value if the repository lookup below
				// throws.
				value = new DocumentRepositoryEntry();
				value.setId(Long.parseLong(docIdInString.toString()));
				
				// Reset the value to the actual document before. There is no deletion of any kind, only a marker of intent change from the form.
				try {
					IDocumentRepositoryManager documentRepositoryManager = DIFIoCRegistry.getRegistry().getImplementation(IDocumentRepositoryManager.class);
					value = documentRepositoryManager.getDocument(Long.parseLong(docIdInString.toString()));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (DocumentRepositoryException e) {
					e.printStackTrace();
				}
				// When a document is found, the entry is only flagged for deletion and nothing is
				// removed here.
				if (value != null) {
					value.setDeleteRequested(true);
				}
			}
		}

		// The value passed on may be resized, replaced by the stored document marked for deletion,
		// or unchanged.
		return super.setValue(value, stageInstance, initializationInProgress);

	}
	
	@Override
	public ParameterErrorList setValueFromString(String value, IStageInstance stageInstance, boolean initializationInProgress) {
		// Always returns one OTHER error and never stores the string.
		ParameterErrorList list = new ParameterErrorList(this, value);
		ParameterError e = new ParameterError(getMessages().getMessages(stageInstance.getContext().getLanguage()).get("invalidUsage"), ParameterErrorType.OTHER);
		list.addError(e);
		return list;
	}

}
