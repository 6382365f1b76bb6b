package com.lf.commons.license;

import com.lf.commons.config.PropertyConfiguration;
import com.lf.commons.config.TypeAdapters;
import com.lf.commons.config.ValueConverter;
import com.lf.commons.i18n.LocaleId;
import com.lf.commons.resource.ResourceLocator;
import com.lf.commons.support.CommonUtils;
import com.lf.commons.web.message.XmlMessage;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jaxen.jdom.JDOMXPath;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * This class stores product information, licensee information, licensor information and legal agreement.
 * 
 */
public class LicenseDocument extends XmlMessage {
    // //////////////
    // attributes //
    // //////////////

    /**
     * Resource name of the DTD.
     */
    public static final String DTD_FILE = "license.dtd";

    /**
     * Root element.
     */
    public static final String ROOT_ELEMENT = "license";

    /**
     * Cached properties.
     */
    private Properties cachedProperties = null;

    // //////////////
    // constructors //
    // //////////////

    /**
     * Create a new license document.
     */
    public LicenseDocument() {
        // The DTD is resolved relative to ResourceLocator's package, so license.dtd must sit
        // beside that class on the classpath.
        super(ResourceLocator.class.getResource(DTD_FILE), ROOT_ELEMENT);
    }

    /**
     * Create a new license message.
     * 
     * @param version
     *            version identifier.
     * @param props
     *            Properties.
     * @param agreements
     *            Agreements.
     * @param id
     *            agreement id.
     */
    public LicenseDocument(String version, Properties props, LicenseAgreement[] agreements, String id) {
        super(ResourceLocator.class.getResource(DTD_FILE), ROOT_ELEMENT);

        if (version == null) {
            throw new NullPointerException();
        }

        if (props == null) {
            throw new NullPointerException();
        }

        if (agreements == null) {
            throw new NullPointerException();
        }

        // Rejects an empty array, a null entry, or entries whose ids differ, before any XML is
        // built.
        if (!validateAgreements(agreements))
            throw new IllegalArgumentException("Agreement array is invalid");

        // create document and root element
        document = new Document();
        // Child order below follows the call order, so reordering the addField calls changes the
        // serialized XML and any digest computed over it.
        Element rootElement = new Element(ROOT_ELEMENT);

        // add version attribute
        rootElement.setAttribute(new org.jdom.Attribute("version", version));

        // The root must be attached before setAgreements, which finds it through the "/license"
        // XPath.
        document.setRootElement(rootElement);

        // <info>
        Element info = new Element("info");
        rootElement.addContent(info);

        // info/product
        Element product = new Element("product");
        info.addContent(product);

        // info/product/name
        addField("name", product, props, "product_name", true);

        // info/product/id
        addField("id", product, props, "product_id", true);

        // info/product/type
        addField("type", product, props, "product_type", true);

        // info/product/provider
        addField("provider", product, props, "provider", true);

        // info/product/order_id
        addField("order_id", product, props, "order_id", true);

        // info/product/order_date
        addField("order_date", product, props, "order_date", true);

        // info/product/npgrade
        addField("npgrade", product, props, "product_npgrade", true);

        // info/type
        addField("type", info, props, "info_type", true);

        // info/users
        addField("users", info, props, "info_users", true);

        // info/id
        addField("id", info, props, "info_id", true);

        // info/date
        addField("date", info, props, "info_date", true);

        // info/valid_from
        addField("valid_from", info, props, "info_valid_from", true);

        // info/valid_until
        addField("valid_until", info, props, "info_valid_until", false);

        // info/updates_until
        addField("updates_until", info, props, "info_updates_until", false);

        // info/updates_valid
        addField("updates_valid", info, props, "info_updates_valid", false);

        // info/updates_regex
        addField("updates_regex", info, props, "info_updates_regex", false);

        // <licensee>
        Element licensee = new Element("licensee");
        rootElement.addContent(licensee);

        // licensee/title
        addField("title", licensee, props, "licensee_title", false);

        // licensee/first_name
        addField("first_name", licensee, props, "licensee_first_name", true);

        // licensee/name
        addField("name", licensee, props, "licensee_name", true);

        // licensee/organization
        addField("organization", licensee, props, "licensee_organization", false);

        // licensee/address
        addField("address", licensee, props, "licensee_address", true);

        // licensee/address2
        addField("address2", licensee, props, "licensee_address2", true);

        // licensee/postal_code
        addField("postal_code", licensee, props, "licensee_postal_code", true);

        // licensee/town
        addField("town", licensee, props, "licensee_town", true);

        // licensee/state
        addField("state", licensee, props, "licensee_state", false);

        // licensee/country
        addField("country", licensee, props, "licensee_country", true);

        // licensee/phone
        addField("phone", licensee, props, "licensee_phone", false);

        // licensee/fax
        addField("fax", licensee, props, "licensee_fax", false);

        // licensee/email
        addField("email", licensee, props, "licensee_email", true);

        // licensee/userid
        addField("userid", licensee, props, "licensee_userid", false);

        // <licensor>
        Element licensor = new Element("licensor");
        rootElement.addContent(licensor);

        // licensor/title
        addField("title", licensor, props, "licensor_title", false);

        // licensor/first_name
        addField("first_name", licensor, props, "licensor_first_name", true);

        // licensor/name
        addField("name", licensor, props, "licensor_name", true);

        // licensor/organization
        addField("organization", licensor, props, "licensor_organization", true);

        // licensor/address
        addField("address", licensor, props, "licensor_address", true);

        // licensor/address2
        addField("address2", licensor, props, "licensor_address2", true);

        // licensor/postal_code
        addField("postal_code", licensor, props, "licensor_postal_code", true);

        // licensor/town
        addField("town", licensor, props, "licensor_town", true);

        // licensor/state
        addField("state", licensor, props, "licensor_state", false);

        // licensor/country
        addField("country", licensor, props, "licensor_country", true);

        // licensor/phone
        addField("phone", licensor, props, "licensor_phone", false);

        // licensor/fax
        addField("fax", licensor, props, "licensor_fax", false);

        // licensor/email
        addField("email", licensor, props, "licensor_email", true);

        // licensor/homepage
        addField("homepage", licensor, props, "licensor_homepage", true);

        // add agreement element
        setAgreements(agreements, id);
    }

    /**
     * Free resources.
     */
    @Override
    protected void finalize()
            throws Throwable {
        // Clearing only empties the cached map; a caller still holding the object returned by
        // getProperties sees it emptied.
        super.finalize();

        if (cachedProperties != null) {
            cachedProperties.clear();
        }
    }

    /**
     * Internal method to add a field to the document tree.
     * 
     * @param elem
     *            element name.
     * @param parent
     *            parent element.
     * @param props
     *            properties.
     * @param prop
     *            property name.
     * @param required
     *            true to add the field even if its value is blank.
     */
    private static void addField(String elem, Element parent, Properties props, String prop, boolean required) {
        // A missing property becomes the empty string, so required fields always produce an
        // element, possibly empty.
        String propValue = props.getProperty(prop, "");

        // Optional fields are left out when blank or whitespace only; required ones are written
        // even when blank, whitespace kept as is.
        if (!required && (propValue.trim().length() == 0)) {
            return;
        }

        Element fieldNode = new Element(elem);
        fieldNode.addContent(propValue);
        parent.addContent(fieldNode);
    }

    // ////////////////
    // public methods //
    // ////////////////

    /**
     * Return license properties. THIS IS A TIME CONSUMING OPERATION.
     * 
     * @return Properties instance with values from instance attributes.
     */
    @SuppressWarnings("null")
    public synchronized Properties getProperties() {
        // The cache is filled once and then returned as is; later changes to the document do not
        // show up, and callers share and may change the same instance.
        if (!hasDocument()) {
            return null;
        }

        if (cachedProperties != null) {
            return cachedProperties;
        }

        // The cache is assigned before it is filled, so if any lookup throws, the half-filled
        // object stays cached and is returned by later calls although this call returns null.
        this.cachedProperties = new Properties();

        try {
            // <info>
            // info/product
            // info/product/name
            copyXPathValue("/license/info/product/name", cachedProperties, "product_name");

            // info/product/id
            copyXPathValue("/license/info/product/id", cachedProperties, "product_id");

            // info/product/type
            copyXPathValue("/license/info/product/type", cachedProperties, "product_type");

            // info/product/provider
            copyXPathValue("/license/info/product/provider", cachedProperties, "provider");

            // info/product/order_id
            copyXPathValue("/license/info/product/order_id", cachedProperties, "order_id");

            // info/product/order_date
            copyXPathValue("/license/info/product/order_date", cachedProperties, "order_date");

            // info/product/npgrade
            copyXPathValue("/license/info/product/npgrade", cachedProperties, "product_npgrade");

            // info/type
            copyXPathValue("/license/info/type", cachedProperties, "info_type");

            // info/users
            copyXPathValue("/license/info/users", cachedProperties, "info_users");

            // info/id
            copyXPathValue("/license/info/id", cachedProperties, "info_id");

            // info/date
            copyXPathValue("/license/info/date", cachedProperties, "info_date");

            // info/valid_from
            copyXPathValue("/license/info/valid_from", cachedProperties, "info_valid_from");

            // info/valid_until
            copyXPathValue("/license/info/valid_until", cachedProperties, "info_valid_until");

            // info/updates_until
            copyXPathValue("/license/info/updates_until", cachedProperties, "info_updates_until");

            // info/updates_valid
            copyXPathValue("/license/info/updates_valid", cachedProperties, "info_updates_valid");

            // info/updates_regex
            copyXPathValue("/license/info/updates_regex", cachedProperties, "info_updates_regex");

            // licensee/title
            copyXPathValue("/license/licensee/title", cachedProperties, "licensee_title");

            // licensee/first_name
            copyXPathValue("/license/licensee/first_name", cachedProperties, "licensee_first_name");

            // licensee/name
            copyXPathValue("/license/licensee/name", cachedProperties, "licensee_name");

            // licensee/organization
            copyXPathValue("/license/licensee/organization", cachedProperties, "licensee_organization");

            // licensee/address
            copyXPathValue("/license/licensee/address", cachedProperties, "licensee_address");

            // licensee/address2
            copyXPathValue("/license/licensee/address2", cachedProperties, "licensee_address2");

            // licensee/postal_code
            copyXPathValue("/license/licensee/postal_code", cachedProperties, "licensee_postal_code");

            // licensee/town
            copyXPathValue("/license/licensee/town", cachedProperties, "licensee_town");

            // licensee/state
            copyXPathValue("/license/licensee/state", cachedProperties, "licensee_state");

            // licensee/country
            copyXPathValue("/license/licensee/country", cachedProperties, "licensee_country");

            // licensee/phone
            copyXPathValue("/license/licensee/phone", cachedProperties, "licensee_phone");

            // licensee/fax
            copyXPathValue("/license/licensee/fax", cachedProperties, "licensee_fax");

            // licensee/email
            copyXPathValue("/license/licensee/email", cachedProperties, "licensee_email");

            // licensee/userid
            copyXPathValue("/license/licensee/userid", cachedProperties, "licensee_userid");

            // licensor/title
            copyXPathValue("/license/licensor/title", cachedProperties, "licensor_title");

            // licensor/first_name
            copyXPathValue("/license/licensor/first_name", cachedProperties, "licensor_first_name");

            // licensor/name
            copyXPathValue("/license/licensor/name", cachedProperties, "licensor_name");

            // licensor/organization
            copyXPathValue("/license/licensor/organization", cachedProperties, "licensor_organization");

            // licensor/address
            copyXPathValue("/license/licensor/address", cachedProperties, "licensor_address");

            // licensor/address2
            copyXPathValue("/license/licensor/address2", cachedProperties, "licensor_address2");

            // licensor/postal_code
            copyXPathValue("/license/licensor/postal_code", cachedProperties, "licensor_postal_code");

            // licensor/town
            copyXPathValue("/license/licensor/town", cachedProperties, "licensor_town");

            // licensor/state
            copyXPathValue("/license/licensor/state", cachedProperties, "licensor_state");

            // licensor/country
            copyXPathValue("/license/licensor/country", cachedProperties, "licensor_country");

            // licensor/phone
            copyXPathValue("/license/licensor/phone", cachedProperties, "licensor_phone");

            // licensor/fax
            copyXPathValue("/license/licensor/fax", cachedProperties, "licensor_fax");

            // licensor/email
            copyXPathValue("/license/licensor/email", cachedProperties, "licensor_email");

            // licensor/homepage
            copyXPathValue("/license/licensor/homepage", cachedProperties, "licensor_homepage");
        } catch (Exception e) {
            // Any XPath failure turns the whole result into null instead of a partial set.
            return null;
        }

        return cachedProperties;
    }

    /**
     * Copy XPath value to properties set. If value does not exist, it is set to the empty string.
     * 
     * @param path
     *            XPath
     * @param props
     *            properties.
     * @param name
     *            property name.
     */
    private void copyXPathValue(String path, Properties props, String name) {
        String value = selectElementValue(path);

        // An absent element and an empty one both map to "", so callers cannot tell them apart.
        if (value == null) {
            value = "";
        }

        props.setProperty(name, value);
    }

    /**
     * Return license agreements.
     * 
     * @return LicenseAgreements array with agreements or null, if no agreement was found.
     */
    @SuppressWarnings("unchecked")
    public LicenseAgreement[] getAgreements() {
        if (!hasDocument()) {
            return null;
        }

        LicenseAgreement[] agreements = null;
        Vector textVector = new Vector(0);

        try {
            // get agreement id
            String id = selectAttributeValue("/license/agreement/@id");

            // A document without an agreement id yields null, even if text elements are present.
            if (id == null) {
                return null;
            }

            // get agreement text count
            int countText = 0;

            try {
                // A missing or non-numeric count leaves countText at 0, so no texts are read and
                // an empty array is returned.
                countText = Integer.parseInt(selectAttributeValue("/license/agreement/@count"));
            } catch (Exception e) {
            }

            // get agreements
            for (int i = 1; i <= countText; i++) {
                // get locale
                String locale = selectAttributeValue("/license/agreement/text[" + i + "]/@locale");

                // A text without a locale is skipped, so the result can be shorter than the count
                // attribute.
                if (locale == null) {
                    continue;
                }

                // get line count
                int countLine = 0;

                try {
                    // Lines are addressed by 1-based XPath position up to the declared count;
                    // lines past the count are ignored.
                    countLine = Integer.parseInt(selectAttributeValue("/license/agreement/text[" + i + "]/@count"));
                } catch (Exception e) {
                }

                // read text
                StringBuilder text = new StringBuilder(0);

                for (int j = 1; j <= countLine; j++) {
                    String line = selectElementValue("/license/agreement/text[" + i + "]/line[" + j + ']');

                    if (line != null) {
                        // Each line gets a trailing newline, so text "a\nb" stored by
                        // setAgreements reads back as "a\nb\n".
                        text.append(line + '\n');
                    }
                }

                // create Agreement object and add it to the vector
                textVector.addElement(new LicenseAgreement(id, LocaleId.parse(locale), text.toString()));
            }

            // convert vector to array
            int size = textVector.size();
            agreements = new LicenseAgreement[size];

            for (int i = 0; i < size; i++) {
                LicenseAgreement a = (LicenseAgreement) textVector.elementAt(i);
                agreements[i] = a;
            }
        } catch (Exception e) {
        }

        textVector.removeAllElements();

        return agreements;
    }

    /**
     * Only the first entry's id is compared to the rest; the id passed to setAgreements separately
     * is not checked against them.
     */
    private static boolean validateAgreements(LicenseAgreement[] agreements) {
        String id = null;
        boolean valid = agreements.length != 0;

        for (int i = 0; i < agreements.length; i++) {
            if (agreements[i] == null) {
                // A null entry ends the loop and makes the array invalid.
                valid = false;
                break;
            }

            if (id == null) {
                id = agreements[i].getId();
            } else if (!id.equals(agreements[i].getId())) {
                return false;
            }
        }

        return valid;
    }

    /**
     * Set license agreements.
     * 
     * @param agreements
     *            agreements, all sharing the same id.
     * @param id
     *            agreement id.
     */
    public void setAgreements(LicenseAgreement[] agreements, String id) {
        if (agreements == null) {
            throw new NullPointerException();
        }

        if (!validateAgreements(agreements))
            throw new IllegalArgumentException("Agreement array is invalid");

        // create agreement element
        Element agreement = new Element("agreement");
        // Each call appends another agreement element; getAgreements reads only the first one, so
        // a second call has no visible effect on what is read back.
        selectElement("/license").addContent(agreement);

        // add id and count attribute
        agreement.setAttribute(new org.jdom.Attribute("id", id));
        // The count attribute is what getAgreements relies on to know how many text elements to
        // read.
        agreement.setAttribute(new org.jdom.Attribute("count", String.valueOf(agreements.length)));

        // get agreements
        for (int i = 0; i < agreements.length; i++) {
            // create text element
            Element text = new Element("text");
            agreement.addContent(text);

            // add locale attribute
            text.setAttribute(new org.jdom.Attribute("locale", agreements[i].getLocale().toString()));

            // create line elements
            int count = 0;
            // StringTokenizer drops empty tokens, so blank lines vanish; "a\n\nb" is stored as two
            // lines, and count records the lines written.
            StringTokenizer st = new StringTokenizer(agreements[i].getText(), "\n");

            while (st.hasMoreTokens()) {
                Element line = new Element("line");
                line.addContent(st.nextToken());
                text.addContent(line);

                count++;
            }

            // add count attribute
            text.setAttribute(new org.jdom.Attribute("count", String.valueOf(count)));
        }
    }

    /**
     * Return additional variables.
     * 
     * @return additional variables or null.
     */
    @SuppressWarnings({
            "unchecked",
            "deprecation"
    })
    public PropertyConfiguration getVariables() {
        if (!hasDocument()) {
            return null;
        }

        PropertyConfiguration vars = new PropertyConfiguration();

        try {
            org.jaxen.XPath path = new JDOMXPath("/license/configuration/variable");
            List elems = path.selectNodes(document);

            if (elems != null) {
                for (int i = 0, size = elems.size(); i < size; i++) {
                    Element elem = (Element) elems.get(i);

                    // get name and value
                    org.jdom.Attribute aName = elem.getAttribute("name");
                    // A variable without a name attribute is stored under the empty-string key.
                    String name = (aName != null) ? aName.getValue() : "";
                    String value = elem.getText();

                    // check if it has to be decoded from BASE64
                    org.jdom.Attribute aFormat = elem.getAttribute("format");

                    // With format "base64" both name and value are decoded, read as ISO-8859-1 and
                    // then unescaped; other variables keep their raw text.
                    if ((aFormat != null) && aFormat.getValue().equals("base64")) {
                        // decode base 64
                        ValueConverter bytesAdapter = TypeAdapters.getAdapter(byte[].class);
                        byte[] buf = (byte[]) bytesAdapter.convert(name);
                        name = PropertyConfiguration.unescapeUnicode(new String(buf, "ISO-8859-1"));

                        buf = (byte[]) bytesAdapter.convert(value);
                        value = PropertyConfiguration.unescapeUnicode(new String(buf, "ISO-8859-1"));
                    }

                    // set variable
                    vars.put(name, value);
                }
            }
        } catch (Exception e) {
            // On a failure the variables read so far are still returned, not null.
            e.printStackTrace();
        }

        return vars;
    }

    /**
     * Get license signature.
     * 
     * @return license signature or null, if signature has not been set.
     */
    public String getSignature() {
        // Returns null both when no signature element exists and when the lookup throws.
        try {
            return selectElementValue("/license/signature");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Set license signature.
     * 
     * @param signature
     *            signature.
     */
    public synchronized void setSignature(String signature) {
        try {
            // get signature element
            Element elem = selectElement("/license/signature");

            // if elem == null, create new element and attach it to
            // root element
            if (elem == null) {
                // The signature element is appended after any existing children, so it comes last
                // unless it already existed.
                elem = new Element("signature");
                document.getRootElement().addContent(elem);
            }

            // set element value
            elem.setText(signature);
        } catch (Exception e) {
        }
    }

    /**
     * Compute the SHA-512 message digest of the UTF-8 encoded document as a hex string.
     * 
     * @param sign
     *            true to also store the digest as the license signature, false to just compute it.
     * @return digest or null in case of an error.
     */
    public String computeDigest(boolean sign) {
        try {
            // compute message data
            ByteArrayOutputStream xmlBuffer = new ByteArrayOutputStream();
            // The digest covers the serialized document, including any signature element already
            // present, so recomputing after signing gives a different value.
            writeTo(xmlBuffer, "UTF-8");
            xmlBuffer.flush();
            xmlBuffer.close();

            // update digest algo
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            digest.update(xmlBuffer.toByteArray());

            // write down result
            byte[] buf = digest.digest();
            // Each byte adds two hex digits, so the 64-byte SHA-512 result becomes a 128-character
            // string.
            String signature = "";

            for (int i = 0; i < buf.length; i++) {
                signature += CommonUtils.toHexByte(buf[i], false);
            }

            // store signature?
            if (sign) {
                // Storing the digest changes the document, so a later digest or encode differs
                // from this one.
                setSignature(signature);
            }

            return signature;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encode license document.
     * 
     * @return encoded document or null in case of an error. Result is returned as a string containing a base64 encoded message data value.
     */
    public String encode() {
        try {
            ByteArrayOutputStream xmlBuffer = new ByteArrayOutputStream();
            // Serialized as UTF-8 like computeDigest, so both describe the same bytes for an
            // unchanged document.
            writeTo(xmlBuffer, "UTF-8");
            xmlBuffer.flush();
            xmlBuffer.close();

            return AesCipher.encodeBase64(xmlBuffer.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }
}
