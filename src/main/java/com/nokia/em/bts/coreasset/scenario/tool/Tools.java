package com.nokia.em.bts.coreasset.scenario.tool;

import com.nokia.em.poseidon.util.file.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Contains some static xml and compression helper functions.
 */
public class Tools {
	/** Not to be instantiated; only static helpers. */
	private Tools() {
	}

	/**
	 * This method transforms the node into string.
	 * 
	 * 
	 * @return Transformed xml into String.
	 */
	public static final String xmlToString(final Node node) {

		// A new factory and transformer are built on every call, so this method keeps no shared
		// state between callers.
		final TransformerFactory factory = TransformerFactory.newInstance();
		try {
			final Transformer transformer = factory.newTransformer();

			// Without this the output starts with an XML declaration, which would break embedding
			// the string inside another document.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			final DOMSource source = new DOMSource(node);

			final StringWriter writer = new StringWriter();
			final StreamResult result = new StreamResult(writer);
			transformer.transform(source, result);
			return writer.toString();
		} catch (final Exception e) {
			myLogger.error("Failed to transform node into xml string.", e);
			// Failure yields an empty string, never null, so callers cannot tell a failed
			// transform from an empty node by null checks.
			return "";
		}

	}

	/**
	 * This method parses the Element from String.
	 * 
	 * @param nodeString
	 * @return The parsed document element, or null on failure.
	 */
	public static final Element parseElementFromString(final String nodeString) {

		// A null nodeString is not checked here; any resulting parse failure is logged and returns
		// null.
		return Tools.parseElementFromSource(new InputSource(
				new StringReader(nodeString)));

	}

	/**
	 * This method parses the Element from File.
	 * 
	 * @param fileName
	 * @return The parsed document element, or null on failure.
	 */
	public static final Element parseElementFromFile(final String fileName) {
		FileInputStream is = null;
		try {

			is = new FileInputStream(fileName);

			return (Tools.parseElementFromSource(new InputSource(is)));

		} catch (final Exception ex) {
			Tools.myLogger.error("Cannot parse to xml from file:" + fileName
					+ '.', ex);
			return null;
		} finally {
			// Runs on both success and failure, so the stream opened above is closed even when
			// parsing throws.
			IOUtils.closeQuietly(is);
		}

	}

	/**
	 * This method parses the Element from inputSource.
	 * 
	 * @param source
	 * @return The parsed document element, or null on failure.
	 */
	public static final Element parseElementFromSource(InputSource source) {
		Document doc = null;

		try {
			// This Factory method creates a new instance of a DocumentFactory
			final DocumentBuilderFactory docBF = DocumentBuilderFactory
					.newInstance();
			// Do not resolve external entities or load external DTDs
			docBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// These features stop the parser from fetching external entities or DTDs, so parsing
			// never reaches outside the given input.
			docBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// With the help of DocumentFactory, we parse the xml

			final DocumentBuilder docBuilder = docBF.newDocumentBuilder();
			doc = docBuilder.parse(source);

			// Normalize the xml
			doc.getDocumentElement().normalize();

			// Returns only the root element; it still belongs to its Document, so callers can walk
			// its siblings and owner.
			return (doc.getDocumentElement());

		} catch (final Exception ex) {

			Tools.myLogger.error("Cannot parse xml.", ex);
			return null;

		}

	}

	/**
	 * Parse the Element from a file.
	 * 
	 * @param fileName
	 * @return The parsed document element, or null on failure.
	 */
	public static final Element parseElement(final String fileName) {
		Document doc = null;

		try {
			// This Factory method creates a new instance of a DocumentFactory
			final DocumentBuilderFactory docBF = DocumentBuilderFactory
					.newInstance();
			// Do not resolve external entities or load external DTDs
			docBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBF.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			// With the help of DocumentFactory, we parse the xml
			final DocumentBuilder docBuilder = docBF.newDocumentBuilder();
			// The stream is closed only after a successful parse; if parse throws, the catch below
			// returns without closing it.
			final FileInputStream is = new FileInputStream(fileName);
			doc = docBuilder.parse(is);

			IOUtils.closeQuietly(is);

			// Normalize the xml
			doc.getDocumentElement().normalize();

			return (doc.getDocumentElement());

		} catch (final Exception ex) {
			Tools.myLogger.error("Cannot parse xml.", ex);
			return null;
		}
	}

	/**
	 * Gunzip a file
	 * 
	 * @param file
	 *            Zipped file
	 * @return Unzipped file
	 */
	public static File gunZip(final File file) {
		// Copies in 4096-byte chunks; a 10000-byte payload takes three reads of 4096, 4096 and
		// 1808 bytes.
		final byte[] buffer = new byte[4096];
		File xmlFile = null;
		try {
			xmlFile = File.createTempFile("BtsMgr", ".tmp");
			// The temp file is removed at JVM exit, so callers that need it longer must copy it
			// elsewhere.
			xmlFile.deleteOnExit();

			final BufferedInputStream bufferedInputStream = new BufferedInputStream(
					new GZIPInputStream(new FileInputStream(file)));

			final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
					new FileOutputStream(xmlFile));

			int lenght;
			// The loop stops on any read result of 0 or less, treating end of stream (-1) as the
			// end of data.
			while ((lenght = bufferedInputStream.read(buffer)) > 0) {
				bufferedOutputStream.write(buffer, 0, lenght);
			}

			bufferedInputStream.close();
			// Closing the output flushes the buffered tail; returning the file before this would
			// leave it truncated.
			bufferedOutputStream.close();

			return (xmlFile);
		} catch (final IOException ioe) {
			Tools.myLogger.error("IOE, cannot gunzip file.", ioe);
			return null;
		}

	}

	/**
	 * Gzips the given file into a new file named after it with the given
	 * extension appended.
	 * 
	 * @param file
	 * @param extension
	 * @return The gzipped file, or null on failure.
	 */
	public static File gZip(final File file, final String extension) {

		if (file == null) {
			myLogger.error("Cannot gZip null file.");
			return null;
		}

		// A trailing dot is rejected because the extension is appended directly; ".gz" on "a.xml"
		// gives "a.xml.gz".
		if ((extension == null) || (extension.length() < 1)
				|| extension.endsWith(".")) {
			myLogger.error("Invalid parameter as extension, " + extension);
			return null;
		}

		final File gzFile = new File(file.getAbsolutePath() + extension);

		final byte[] buffer = new byte[4096];

		try {

			final BufferedInputStream bufferedInputStream = new BufferedInputStream(
					new FileInputStream(file));

			final BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
					new GZIPOutputStream(new FileOutputStream(gzFile)));

			int lenght;
			while ((lenght = bufferedInputStream.read(buffer)) > 0) {
				bufferedOutputStream.write(buffer, 0, lenght);
			}

			bufferedInputStream.close();
			bufferedOutputStream.close();

			return (gzFile);

		} catch (final IOException ioe) {
			myLogger.error("Cannot gZip file,", ioe);
			// The partly written archive is removed; if deletion fails now it is retried at JVM
			// exit.
			if(!gzFile.delete()){
				gzFile.deleteOnExit();
			}
			
			return null;
		}
	}

	/**
	 * Checks the first four bytes as one big-endian int against the local file header signature;
	 * throws IOException when the file cannot be read.
	 */
	public static boolean isZipFile(final File file) throws IOException {

		if (file.isDirectory()) {
			return false;
		}
		if (!file.canRead()) {
			throw new IOException("Cannot read file " + file.getAbsolutePath());
		}
		// Files shorter than four bytes cannot hold the signature, and readInt would hit end of
		// stream on them.
		if (file.length() < 4) {
			return false;
		}
		final DataInputStream in = new DataInputStream(new BufferedInputStream(
				new FileInputStream(file)));
		final int magicNumber = in.readInt();
		in.close();
		return magicNumber == 0x504B0304;
	}

	public static boolean isGZipFile(final File file) throws IOException {

		if (file.isDirectory()) {
			return false;
		}
		if (!file.canRead()) {
			throw new IOException("Cannot read file " + file.getAbsolutePath());
		}
		if (file.length() < 2) {
			return false;
		}

		final DataInputStream in = new DataInputStream(new BufferedInputStream(
				new FileInputStream(file)));
		final byte[] bytes = new byte[2];
		bytes[0] = in.readByte();
		bytes[1] = in.readByte();
		in.close();
		// GZIP_MAGIC is stored little-endian, so byte 0 forms the low half and byte 1 the high
		// half of the value compared.
		final int head = ((bytes[0] & 0x00FF) | ((bytes[1] << 8) & 0xFF00));
		return GZIPInputStream.GZIP_MAGIC == head;

	}

	/** Logger for the whole class and subclasses. */
	private static Logger myLogger = Logger.getLogger(Tools.class);
}
