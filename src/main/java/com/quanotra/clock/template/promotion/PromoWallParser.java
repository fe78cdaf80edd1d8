/*
 * Acts as a SAX handler that fetches two XML documents from URLs built out of string resources.
 * Each app element becomes one entry in four parallel lists, and a oneApp element fills the
 * featured-app fields. parseXML runs both documents through this same handler, so all fields build
 * up across them, and it throws when no app entry was kept. Entries whose market link contains
 * this app's own package name are skipped.
 */
package com.quanotra.clock.template.promotion;

import android.content.Context;
import android.util.Log;

import com.quanotra.clock.template.R;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class PromoWallParser extends DefaultHandler {

    String icon;
    String category;
    String title;
    String marketLink;
    public String onePromoGraphic;
    public String oneMarketLink;
    public String oneTitle;
    String serverXMLLocation = "";
    String oneAppPromoLocation = "";
    public ArrayList<String> appTitles = new ArrayList<String>();
    public ArrayList<String> appCategories = new ArrayList<String>();
    public ArrayList<String> appIconLinks = new ArrayList<String>();
    public ArrayList<String> appMarketLinks = new ArrayList<String>();
    String SERVER_ADDRESS_PREFIX;
    Context context;

    public int oneAppExists = 0;

    public PromoWallParser(Context context){
        this.context = context;

        SERVER_ADDRESS_PREFIX = context.getString(R.string.cross_promotion_link);

        // Each URL is the prefix plus a directory, a separator and a file name, all taken from
        // string resources.
        serverXMLLocation = SERVER_ADDRESS_PREFIX +
                context.getString(R.string.cross_promotion_directory) +
                File.separator +
                context.getString(R.string.cross_promotion_xml);

        oneAppPromoLocation = SERVER_ADDRESS_PREFIX +
                context.getString(R.string.one_app_promo_directory) +
                File.separator +
                context.getString(R.string.one_app_promo_xml);
    }


    /**
     * Set when an app entry pointed at this package and was dropped.
     */
    boolean samePackageNameFound = false;
    /**
     * Number of entries appended, which equals the size of each of the four lists.
     */
    public int sizeOfLists = 0;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Attributes are read when an element starts, and absent ones become empty strings, so the
        // matching endElement works on non-null values.
        if (qName.equalsIgnoreCase("app")) {

            icon = attributes.getValue("gameIconLink") != null ? attributes.getValue("gameIconLink") : "";
            marketLink = attributes.getValue("googlePlayLink") != null ? attributes.getValue("googlePlayLink") : "";
            category = attributes.getValue("template") != null ? attributes.getValue("template") : "";
            title = attributes.getValue("title") != null ? attributes.getValue("title") : "";
        }else if(qName.equalsIgnoreCase("oneApp")){
            onePromoGraphic = attributes.getValue("promoGraphic") != null ? attributes.getValue("promoGraphic") : "";
            oneMarketLink = attributes.getValue("googlePlayLink") != null ? attributes.getValue("googlePlayLink") : "";
            oneTitle = attributes.getValue("title") != null ? attributes.getValue("title") : "";
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (qName.equalsIgnoreCase("app")) {
            // This is a case-insensitive substring test: with this package "com.example.clock", a
            // link ending "id=com.example.clock" is dropped.
            if (marketLink.toLowerCase().contains(context.getPackageName().toLowerCase())) {
                samePackageNameFound = true;
            } else {
                // All four lists are appended together, so index i in each refers to the same app.
                appTitles.add(title);
                appIconLinks.add(icon);
                appMarketLinks.add(marketLink);
                appCategories.add(category);
                sizeOfLists++;
            }
        }else if(qName.equalsIgnoreCase("oneApp")){
            // The featured app counts only when its link does not point at this package.
            if (!oneMarketLink.toLowerCase().contains(context.getPackageName().toLowerCase())) {
                oneAppExists = 1;
            } else {
                oneAppExists = 0;
            }
        }
    }


    /**
     * synchronized stops concurrent calls on one parser from interleaving their writes to its
     * shared fields.
     */
    public synchronized void parseXML() throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Refuse external entities where the parser supports these features
        try {
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        }catch (Exception e){
        }
        SAXParser sp = spf.newSAXParser();
        ParserAdapter pa = new ParserAdapter(sp.getParser());
        pa.setContentHandler(this);
        // Any failure fetching or parsing the list document is swallowed; entries added before the
        // failure stay, and an empty result is caught by the size check below.
        try {
            InputSource inSource1 = new InputSource(new URL(serverXMLLocation).openStream());
            inSource1.setEncoding("UTF-8");
            pa.parse(inSource1);
        }catch (Exception e){

        }
        // A failure on the featured document sets oneAppExists back to 0; if the document has no
        // oneApp element, it also stays 0.
        try{
            InputSource inSourceOne = new InputSource(new URL(oneAppPromoLocation).openStream());
            inSourceOne.setEncoding("UTF-8");
            pa.parse(inSourceOne);
            Log.v("ONE_APP_TEST", "try()");
        }catch (Exception e){
            oneAppExists = 0;
            Log.v("ONE_APP_TEST", ""+oneAppExists);
        }

        // Having no kept app entries, whether from a failure or from filtering, makes the whole
        // parse fail for the caller.
        if(sizeOfLists == 0){
            throw new Exception();
        }
    }
}
