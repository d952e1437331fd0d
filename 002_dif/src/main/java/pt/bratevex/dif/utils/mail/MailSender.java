/*
 * Builds MIME mail messages from address strings, a body and optional file attachments, inline
 * images and document-repository entries, and sends them over SMTP using settings from a mail
 * configuration. A shared instance is created lazily by getInstance or replaced through
 * setInstance. Each sendHTMLEmail, sendTextEmail and shorter sendEmail overload fills in defaults
 * and ends up in the thirteen-argument sendEmail. That method refreshes the configuration, builds
 * a new JavaMail session, assembles a single-part or multipart message, and opens a transport only
 * when not simulating. Address and messaging failures are logged through the error log manager,
 * unless disabled, and then rethrown.
 */
package pt.bratevex.dif.utils.mail;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.lang.StringEscapeUtils;

import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;
import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryException;
import pt.bratevex.dif.utils.extensions.document.IDocumentRepositoryManager;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.dif.utils.logging.IErrorLogManager;
import pt.bratevex.utils.common.FileUtils;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class MailSender {

    /**
     * Shared instance returned by getInstance; it is protected and settable so another instance
     * can take its place.
     */
    protected static MailSender instance;
    
    IErrorLogManager errorLogManager;

    private IMailConfiguration configuration;

    /**
     * The instance is built only when none is held, from MailConfiguration.getInstance(); if that
     * throws ConfigurationException the field stays null and the next call tries again.
     */
    public static MailSender getInstance() throws ConfigurationException {
        if (instance == null) {
            IMailConfiguration mailConfiguration = MailConfiguration.getInstance();
            instance = new MailSender(mailConfiguration);
        }
        return instance;
    }

    /**
     * Passing null makes the next getInstance call build a fresh instance from the current mail
     * configuration.
     */
    public static void setInstance(MailSender instance) {
        MailSender.instance = instance;
    }

    public IMailConfiguration getConfiguration() throws ConfigurationException {
        // Replaces the stored configuration with whatever its getCurrentInstance returns and hands
        // that back, so every later read of the field in the same send uses the refreshed object.
        return (configuration = this.configuration.getCurrentInstance());
    }

    /**
     * Builds the session properties from the refreshed configuration on every call; nothing is
     * cached between sends.
     */
    private Session getMailSession() throws ConfigurationException {
        getConfiguration();
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        props.setProperty("mail.store.protocol", "pop3");
        props.setProperty("mail.host", configuration.getMailServer());
        
        // mail.user is set only for a non-null, non-empty username; otherwise the property is left
        // out.
        if (configuration.getMailServerUsername() != null && !"".equals(configuration.getMailServerUsername())) {
            props.setProperty("mail.user", configuration.getMailServerUsername());
        }
        // SMTP authentication is switched on only when a non-empty password exists, so a
        // configuration with a username but an empty password sends without AUTH.
        if (configuration.getMailServerPassword() != null && !"".equals(configuration.getMailServerPassword())) {
            props.setProperty("mail.smtp.auth", "true");
        } else {
            props.setProperty("mail.smtp.auth", "false");
        }
        props.setProperty("mail.from", configuration.getDefaultFromAddress());
        // A port of 0 means no port was configured, so mail.smtp.port is left out and JavaMail
        // falls back to its default SMTP port.
        if (configuration.getMailServerPort() != 0) {
            props.setProperty("mail.smtp.port", configuration.getMailServerPort() + "");
        }
        // Debug and SSL flags are put as their own objects rather than strings, and only when the
        // configuration supplies them.
        if (configuration.getDebugEnabled() != null)
            props.put("mail.debug", configuration.getDebugEnabled());
        if (configuration.getUseSSL() != null)
            props.put("mail.smtp.ssl.enable", configuration.getUseSSL());

        // The raw configuration entries are copied last, so any key they contain overrides the
        // value set above, e.g. a mail.smtp.port there wins over the configured port.
        if (configuration.getOriginalConfs() != null) {
            props.putAll(configuration.getOriginalConfs());
        }
        
        DIFLogger.getLogger().debug( props );
        
        // A new session each time, so that changed settings take effect.
        Session mailSession = Session.getInstance(props);
        return mailSession;
    }

    /**
     * Sends without repository entries and with error logging enabled.
     */
    public boolean sendEmail(MailType type, String from, String to, String cc, String bcc, String subject,
            String body, List<String> attachments, Map<String, String> images, boolean simulateOnly, String debugDestinationMail )
            throws AddressException, MessagingException, ConfigurationException {
    	return sendEmail(type, from, to, cc, bcc, subject, body, attachments, images, null, false, simulateOnly, debugDestinationMail);
    }

    public boolean sendEmail(MailType type, String from, String to, String cc, String bcc, String subject,
            String body, List<String> attachments, Map<String, String> images,
            List<DocumentRepositoryEntry> documentRepositoryEntries, boolean simulateOnly,
            String debugDestinationMail) throws AddressException, MessagingException,
            ConfigurationException {

    	// Same as the full overload with error logging left enabled.
    	return sendEmail(type, from, to, cc, bcc, subject, body, attachments, images, documentRepositoryEntries, false, simulateOnly, debugDestinationMail);
    }
    
    /**
     * @param disableErrorLog
     * @see MailSender#sendEmail(MailType, String, String, String, String, String, String, List, Map, List, boolean, String)
     */
    public boolean sendEmail(MailType type, String from, String to, String cc, String bcc, String subject,
            String body, List<String> attachments, Map<String, String> images,
            List<DocumentRepositoryEntry> documentRepositoryEntries, boolean disableErrorLog, boolean simulateOnly,
            String debugDestinationMail) throws MessagingException,
            ConfigurationException {

        // The try covers building and sending, so any address or messaging failure from either
        // stage reaches the logging handlers below.
        try {
            getConfiguration();

            // Literal escape sequences are turned into real characters, e.g. a subject holding a
            // backslash followed by n becomes a line break.
            subject = StringEscapeUtils.unescapeJava(subject);
            body = StringEscapeUtils.unescapeJava(body);

            Session session = getMailSession();
            Message message = new MimeMessage(session);
            // A non-empty debug destination replaces the real TO list; without one, TO is set only
            // when to is not blank, so a message may carry no TO at all.
            if (StringUtils.isNotEmpty(debugDestinationMail)) {
                message.setRecipients(Message.RecipientType.TO,
                        InternetAddress.parse(debugDestinationMail, false));
            } else if (StringUtils.isNotBlank(to)) {
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to, false));
            }

            message.setSentDate(new Date());

            message.setSubject(subject);

            if (from != null) {
                message.setFrom(InternetAddress.parse(from)[0]);
            } else {
                message.setFrom(InternetAddress.parse(configuration.getDefaultFromAddress())[0]);
            }

            // CC is set only when cc is non-null, even if empty; with a debug destination that
            // address is used for CC as well, so it can appear in TO, CC and BCC at once.
            if (cc != null) {
                if (StringUtils.isNotEmpty(debugDestinationMail)) {
                    message.setRecipients(Message.RecipientType.CC,
                            InternetAddress.parse(debugDestinationMail, false));
                } else {
                    message.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc, false));
                }
            }
            if (bcc != null) {
                if (StringUtils.isNotEmpty(debugDestinationMail)) {
                    message.setRecipients(Message.RecipientType.BCC,
                            InternetAddress.parse(debugDestinationMail, false));
                } else {
                    message.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc, false));
                }
            }
            // The single-part path is taken only when attachments and images are null and there
            // are no repository entries; an empty attachments list still takes the multipart path.
            if ((attachments == null) && (images == null)
                    && (documentRepositoryEntries == null || documentRepositoryEntries.isEmpty())) {

            	// HTML bodies are wrapped in a one-part multipart, while plain text is set
            	// directly as the message content.
            	if (MailType.HTML.equals(type)) {

	                MimeMultipart multipart = new MimeMultipart();
	
	                MimeBodyPart messagePart = new MimeBodyPart();
	                // The charset is appended only for a non-blank encoding, e.g. UTF-8 gives
	                // "text/html; charset=UTF-8", otherwise just "text/html".
	                messagePart.setContent(body, "text/html" + (StringUtils.isBlank(configuration.getEncoding()) ? "" : ("; charset="+configuration.getEncoding())));
	                multipart.addBodyPart(messagePart);
	
	                message.setContent(multipart);
	                
            	} else {
            		
            		message.setContent(body, "text/plain" + (StringUtils.isBlank(configuration.getEncoding()) ? "" : ("; charset="+configuration.getEncoding())));
            	}
            	
            } else {

                Multipart multipart = new MimeMultipart();

                MimeBodyPart messagePart = new MimeBodyPart();

                // Each path becomes its own part, named after the file's name as reported by
                // FileDataSource, which drops the directory.
                if (attachments != null) {
                    Iterator<String> iterator = attachments.iterator();
                    while (iterator.hasNext()) {
                        String attach = iterator.next();
                        MimeBodyPart attachmentPart = new MimeBodyPart();
                        DataSource source = new FileDataSource(attach);
                        attachmentPart.setDataHandler(new DataHandler(source));
                        attachmentPart.setFileName(source.getName());
                        multipart.addBodyPart(attachmentPart);
                    }
                }

                // Each map key becomes the part's Content-ID in angle brackets, so an HTML body
                // can reference it as cid:key, e.g. key logo gives header <logo> and
                // src="cid:logo".
                if (images != null) {
                    for (Map.Entry<String, String> image : images.entrySet()) {
                        MimeBodyPart embededImagePart = new MimeBodyPart();
                        DataSource fds = new FileDataSource(image.getValue());
                        embededImagePart.setDataHandler(new DataHandler(fds));
                        embededImagePart.setHeader("Content-ID", "<" + image.getKey() + ">");
                        multipart.addBodyPart(embededImagePart);
                    }
                }
                
                if (documentRepositoryEntries != null && !documentRepositoryEntries.isEmpty()) {
                	// The repository manager is resolved from the IoC registry only when there are
                	// entries to attach.
                	IDocumentRepositoryManager docRepository = (IDocumentRepositoryManager) DIFIoCRegistry.getRegistry().getImplementation( IDocumentRepositoryManager.class );
                	for (DocumentRepositoryEntry documentRepositoryEntry : documentRepositoryEntries) {
                		
                		DocumentRepositoryEntry entryWithBlob = null;
                		// A failed lookup is logged at info level and to the error log but does
                		// not stop the send; the entry may still be attached from its own bytes.
                		try {
                			entryWithBlob = docRepository.getDocument(documentRepositoryEntry.getId(), false);
                		} catch (DocumentRepositoryException e) {
                			DIFLogger.getLogger().info( e );
                            errorLogManager.logError(MailSender.class.getSimpleName(), "sendMail", e.getMessage());
                		}
                		
                		// An entry is attached only if the repository returned one or the passed
                		// entry already carries bytes; otherwise it is skipped without error, and
                		// a repository result takes precedence over the passed bytes.
                		if (entryWithBlob != null || documentRepositoryEntry.getBytes() != null) {
	                        MimeBodyPart attachment = new MimeBodyPart();
	                        if (entryWithBlob != null) {
	                        	// The content is served from the entry's byte array, with its
	                        	// content type derived by FileUtils.getMimeType from the entry's
	                        	// mime type and its file name taken from the repository copy.
	                        	attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(entryWithBlob.getBytes(), FileUtils.getMimeType(entryWithBlob.getMimeType()))));
	                        	attachment.setFileName(entryWithBlob.getFileName());
	                        } else if (documentRepositoryEntry.getBytes() != null){
	                        	attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(documentRepositoryEntry.getBytes(), FileUtils.getMimeType(documentRepositoryEntry.getMimeType()))));
	                        	attachment.setFileName(documentRepositoryEntry.getFileName());
	                        }
	                        multipart.addBodyPart(attachment);
                		}
                	}
                }

                // Same content-type and charset rule as the single-part path.
                if (MailType.HTML.equals(type)) {
                	messagePart.setContent(body, "text/html" + (StringUtils.isBlank(configuration.getEncoding()) ? "" : ("; charset="+configuration.getEncoding())));
                } else {
                	messagePart.setContent(body, "text/plain" + (StringUtils.isBlank(configuration.getEncoding()) ? "" : ("; charset="+configuration.getEncoding())));
                }

                // The multipart is attached to the message before the body part is added. It is
                // the same object, so the body still ends up in the message, as the first part
                // before all attachments.
                message.setContent(multipart);

                multipart.addBodyPart(messagePart, 0);
            }
            
            // In simulation the full message is still built, so bad addresses still throw, but no
            // connection is opened.
            if (!simulateOnly) {
	            Transport tr = session.getTransport("smtp");
	            try {
	                // Connects explicitly with server, username and password from the
	                // configuration, independent of the mail.smtp.auth property.
	                tr.connect(configuration.getMailServer(), configuration.getMailServerUsername(),
	                        configuration.getMailServerPassword());
	                // saveChanges updates the MIME headers to match the content before sending.
	                message.saveChanges();
	                // Recipients are all TO, CC and BCC addresses set above; BCC addresses are not
	                // written into the sent headers.
	                tr.sendMessage(message, message.getAllRecipients());
	            } finally {
	                // The transport is closed in finally so a failed send does not leave the
	                // connection open.
	                tr.close();
	            }
            }
            
            // Returns true on a real or simulated send; failures surface only as exceptions, never
            // as false.
            return true;
        } catch (AddressException e) {
            if (!disableErrorLog)
                errorLogManager.logError(MailSender.class.getSimpleName(), "sendMail", e.getMessage());
            throw e;
        } catch (MessagingException e) {
            if (!disableErrorLog)
                errorLogManager.logError(MailSender.class.getSimpleName(), "sendMail", e.getMessage());
            throw e;
        }
    }

    public boolean sendHTMLEmail(String to, String cc, String bcc, String subject, String body)
            throws AddressException, MessagingException, ConfigurationException {
        // No attachments, no images, real send, no debug destination.
        return this.sendHTMLEmail(to, cc, bcc, subject, body, null, null, false, null);
    }
    
    public boolean sendHTMLEmail(String to, String cc, String bcc, String subject, String body,
            List<String> attachments, Map<String, String> images, boolean simulateOnly, String debugDestinationMail)
            throws AddressException, MessagingException, ConfigurationException {
    	// The default sender is read from the stored configuration before sendEmail refreshes it,
    	// so it reflects the last refresh or the constructor's configuration.
    	return sendEmail(MailType.HTML, configuration.getDefaultFromAddress(), to, cc, bcc, subject, body, attachments, images, simulateOnly, debugDestinationMail);
    }

    public boolean sendHTMLEmail(String to, String cc, String bcc, String subject, String body,
            String attachments, String images) throws AddressException,
            MessagingException, ConfigurationException {
        // Both stay null when no input is given or no image pair is valid, which keeps the send on
        // the single-part path when nothing else is attached.
        List<String> attachList = null;
        Map<String, String> imageMap = null;
        if (attachments != null) {
            // Paths are split on commas without trimming, so "a.pdf, b.pdf" yields " b.pdf" with a
            // leading space, and an empty string yields one empty path.
            attachList = Arrays.asList(attachments.split(","));
        }
        if (images != null) {
            // Images are "cid=path" pairs split on semicolons; pairs without exactly one "=" are
            // dropped, e.g. "logo=/a.png;bad;x=y=z" gives only logo mapped to /a.png.
            for (String imagePair : images.split(";")) {
                String[] info = imagePair.split("=");
                if (info.length == 2) {
                    if (imageMap == null)
                        imageMap = new HashMap<String, String>();
                    imageMap.put(info[0], info[1]);
                }

            }
        }

        return this.sendHTMLEmail(to, cc, bcc, subject, body, attachList, imageMap, false, null);
    }

    public boolean sendHTMLEmailWithAttachements(String to, String cc, String bcc, String subject,
            String body, List<String> attachments) throws AddressException,
            MessagingException, ConfigurationException {

        // Sends HTML with file attachments and no inline images, not simulated.
        return this.sendHTMLEmail(to, cc, bcc, subject, body, attachments, null, false, null);
    }

    public boolean sendHTMLEmailWithAttachements(String to, String cc, String bcc, String subject,
            String body, String attachments) throws AddressException,
            MessagingException, ConfigurationException {

        List<String> attachList = null;
        if (attachments != null) {
            // Comma-separated paths, split without trimming.
            attachList = Arrays.asList(attachments.split(","));
        }
        return this.sendHTMLEmailWithAttachements(to, cc, bcc, subject, body, attachList);
    }

    public boolean sendHTMLEmailWithImages(String to, String cc, String bcc, String subject,
            String body, Map<String, String> images) throws AddressException,
            MessagingException, ConfigurationException {

        // Images are sent as inline parts keyed by Content-ID, with no file attachments.
        return this.sendHTMLEmail(to, cc, bcc, subject, body, null, images, false, null);
    }

    public boolean sendHTMLEmailWithImages(String to, String cc, String bcc, String subject,
            String body, String images) throws AddressException, MessagingException,
            ConfigurationException {

        List<String> imageList = null;
        if (images != null) {
            // The comma-separated paths are handed on as ordinary file attachments, so these parts
            // get file names and no Content-ID.
            imageList = Arrays.asList(images.split(","));
        }
        return this.sendHTMLEmailWithAttachements(to, cc, bcc, subject, body, imageList);
    }

    public boolean sendTextEmail(String to, String cc, String bcc, String subject, String body)
            throws AddressException, MessagingException, ConfigurationException {
        // Plain text with no attachments, not simulated and with no debug destination.
        return this.sendTextEmail(to, cc, bcc, subject, body, null, false, null);
    }
    
    public boolean sendTextEmail(String to, String cc, String bcc, String subject, String body,
            List<String> attachments, boolean simulateOnly, String debugDestinationMail)
            throws AddressException, MessagingException, ConfigurationException {
    	// Images are always null for plain text, so only files are attached; the sender is the
    	// stored default address.
    	return sendEmail(MailType.PLAIN_TEXT, configuration.getDefaultFromAddress(), to, cc, bcc, subject, body, attachments, null, simulateOnly, debugDestinationMail);
    }

    public boolean sendTextEmail(String to, String cc, String bcc, String subject, String body,
            String attachments) throws AddressException, MessagingException,
            ConfigurationException {
        List<String> attachList = null;
        if (attachments != null) {
            // Comma-separated paths split without trimming, as in the HTML overloads.
            attachList = Arrays.asList(attachments.split(","));
        }
        return this.sendTextEmail(to, cc, bcc, subject, body, attachList, false, null);
    }

    /**
     * @param configuration
     */
    public MailSender(IMailConfiguration configuration) {
        // The error log manager is resolved from the IoC registry once, here; the configuration is
        // stored as given and refreshed only when getConfiguration is first called.
        super();

        this.errorLogManager = (IErrorLogManager) DIFIoCRegistry.getRegistry().getImplementation( IErrorLogManager.class );
        
        this.configuration = null;
        this.configuration = configuration;
    }

}
