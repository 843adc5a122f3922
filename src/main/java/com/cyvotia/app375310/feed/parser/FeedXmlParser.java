/*
 * Parses an RSS or Atom XML stream into a Feed whose items are Entity objects. parse builds a DOM,
 * takes the RSS path when a channel element exists and the Atom path otherwise. For each item or
 * entry it fills in the title, date, content and summary, image, thumbnail and media URLs,
 * coordinates, and the url that serves as the entity's identity key. collectText supplies the text
 * of every element read. Relative image sources are resolved against the base URL taken from the
 * channel link or the Atom uri. Any exception leaves parse unwrapped through rethrow.
 */
package com.cyvotia.app375310.feed.parser;

import android.text.Html;

import com.cyvotia.app375310.AppManager;
import com.cyvotia.app375310.feed.FeedParser;
import com.cyvotia.app375310.feed.components.Entity;
import com.cyvotia.app375310.feed.components.Feed;
import com.cyvotia.app375310.error.ErrorReporter;
import com.cyvotia.app375310.util.Base64;
import com.cyvotia.app375310.util.DateFormats;
import com.cyvotia.app375310.util.Strings;

import java.io.InputStream;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FeedXmlParser extends FeedParser {

    // RegExp to detect img tag
    private static final Pattern IMG_PATTERN = Pattern.compile("\\<img.*?src=[ \"'](.*?)[ \"'].*?\\>");
    // find the host part from url
    private static final Pattern BASE_URL_PATTERN = Pattern.compile(".*?[a-zA-Z](\\/|$)");

    @Override
    public Feed parse(String url, InputStream xmlFeed) {
        try {
            DocumentBuilderFactory documentBuildFactory = DocumentBuilderFactory.newInstance();
            // External general entities, parameter entities and external DTD loading are turned
            // off, so parsing reads only the downloaded stream.
            try {
                documentBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                documentBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                documentBuildFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (ParserConfigurationException ignored) {
                // the platform parser does not support these features
            }
            final DocumentBuilder documentBuilder = documentBuildFactory.newDocumentBuilder();
            // Parsing the whole stream into a DOM first lets the code below look up elements by
            // name in any order.
            final Document document = documentBuilder.parse(xmlFeed);
            Feed feed = new Feed();
            feed.setUrl(url);
            
            // Check for RSS Header: <channel>
            NodeList list = document.getElementsByTagName("channel");

            if (list != null) {
                Element channel = (Element) list.item(0);
                // item(0) is null when the document has no channel, which sends Atom documents to
                // the else branch.
                if (channel != null) {
                    // Determine the Base URL for getting the baseurl for links. Used to resolve full URL in images
                    Element baseLink = (Element) channel.getElementsByTagName("link").item(0);
                    Matcher m1 = BASE_URL_PATTERN.matcher(collectText(baseLink));
                    if (m1.find()) {
                        feed.setBaseUrl(m1.group(0));
                    }

                    Element title = (Element) channel.getElementsByTagName("title").item(0);
                    feed.setTitle(collectText(title));

                    NodeList itemList = channel.getElementsByTagName("item");
                    // Items placed outside channel, as RSS 1.0 places them, are found by falling
                    // back to a search of the whole document.
                    if (itemList.getLength() == 0) {
                        itemList = document.getElementsByTagName("item");
                    }
                    
                    for (int index = 0; index < itemList.getLength(); index++) {
                        // Each item yields one Entity that is added to the feed, whether or not a
                        // link or guid gives it a url.
                        Entity entity = new Entity();

                        // Lookups below run on the item, so they also match nested elements of the
                        // same name; item(0) is the first match in document order.
                        Element item = (Element) itemList.item(index);
                        Element titleElement = (Element) item.getElementsByTagName("title").item(0);
                        // RSS allows an item without a title.
                        String itemTitle = titleElement != null ? collectText(titleElement) : null;
                        // Html.fromHtml turns markup and entities into plain text, so A &amp; B
                        // becomes A & B.
                        if (itemTitle != null) itemTitle = Html.fromHtml(itemTitle).toString();
                        entity.setTitle(itemTitle);
                        Date date = null;

                        // A pubDate that fails to parse is logged with its raw text and stored as
                        // null. An item without pubDate leaves the date untouched.
                        NodeList tagList = item.getElementsByTagName("pubDate");
                        if (tagList != null) {
                            Element pubDate = (Element) tagList.item(0);
                            if (pubDate != null) {
                                String dateString = collectText(pubDate);
                                try {
                                    date = DateFormats.httpDateFormat.parse(dateString);
                                    DateFormats.dateTimeFormat.format(date);
                                } catch (Exception e) {
                                    ErrorReporter.logError(dateString, e);
                                }
                                entity.setPubdate(date);
                            }
                        }

                        // The excerpt stays empty when there is no description, which later skips
                        // scanning it for an img tag.
                        String articleExcerpt = "";
                        tagList = item.getElementsByTagName("description");
                        if (tagList != null) {
                            Element article = (Element) tagList.item(0);
                            if (article != null) {
                                // The description text becomes the content first; content:encoded
                                // below may replace it.
                                articleExcerpt = collectText(article).trim();
                                entity.setContent(articleExcerpt);
                                if (articleExcerpt != null) {
                                    // Removes tags and entities, e.g. "<p>Hi &amp; bye</p>" gives
                                    // "Hi  bye".
                                    entity.setSummary(articleExcerpt.replaceAll("(\\<.*?\\>)|(\\&.*?\\;)", "").trim());
                                }
                            }
                        }

                        // Without namespace awareness, the tag is matched by its full prefixed
                        // name, so only a creator written with the dc prefix is read.
                        tagList = item.getElementsByTagName("dc:creator");
                        if (tagList != null) {
                            Element authorName = (Element) tagList.item(0);
                            if (authorName != null) {
                                entity.setAuthorName(collectText(authorName).trim());
                            }
                        }
                        // content:encoded is preferred, and a plain content element is read only
                        // when no content:encoded exists.
                        tagList = item.getElementsByTagName("content:encoded");
                        // The lookup gives an empty list, never null, when there is no such element.
                        if (tagList.getLength() == 0) {
                            tagList = item.getElementsByTagName("content");
                        }
                        if (tagList != null) {
                            Element contentEncoded = (Element) tagList.item(0);
                            if (contentEncoded != null) {
                                String content = collectText(contentEncoded).trim();
                                // The longer text wins. A 120-character description is replaced by
                                // a 3,000-character content:encoded, while an 80-character one
                                // leaves the description in place.
                                if (entity.getContent() == null || entity.getContent() == ""
                                        || content.length() > entity.getContent().length()) {
                                    entity.setContent(content);
                                }
                            }
                        }
                        
                        // Every enclosure examined overwrites the playable media type, so the last
                        // one looked at is kept. The first audio or video enclosure stores its url
                        // and ends the loop; before that, the first image enclosure's url is kept
                        // as the item image. For an image/jpeg enclosure followed by an audio/mpeg
                        // one, the image url is kept, the audio url is set and the type ends as
                        // audio/mpeg.
                        String imageUrl = null;
                        NodeList urlList = item.getElementsByTagName("enclosure");
                        for (int i = 0; i < urlList.getLength(); i++) {
                            Element iUrl = (Element) urlList.item(i);
                            if (iUrl != null) {
                                // getAttribute returns an empty string for a missing attribute, so
                                // an enclosure without a type matches none of the cases below.
                                String mediaType = iUrl.getAttribute("type").toLowerCase();
                                entity.setPlayableMediaType(mediaType);
                                // The lazy wildcards on both sides make this true for any type
                                // containing the word, such as audio/mpeg.
                                if (mediaType.matches(".*?(audio).*?")) {
                                    entity.setPlayableAudioUrl(iUrl.getAttribute("url"));
                                    break;
                                } else if (mediaType.matches(".*?(video).*?")) {
                                    entity.setPlayableVideoUrl(iUrl.getAttribute("url"));
                                    break;
                                } else if (imageUrl == null && mediaType.startsWith("image")) {
                                    imageUrl = iUrl.getAttribute("url");
                                }
                            }
                        }                        

                        // The thumbnail comes from the first media:thumbnail, or else from the
                        // first quoted img src in the description.
                        String mediaUrl = null;
                        urlList = item.getElementsByTagName("media:thumbnail");
                        if (urlList.getLength() > 0) {
                            Element iUrl = (Element) urlList.item(0);
                            mediaUrl = iUrl.getAttribute("url");
                        } else if (articleExcerpt != "") {
                            // Detect if there is any image in the description and parse it.
                            Matcher m = IMG_PATTERN.matcher(articleExcerpt);
                            if (m.find()) {
                                // group(1) is the src value, so <img class="x" src="pic.png" />
                                // gives pic.png.
                                mediaUrl = m.group(1);
                                // Check if the URL starts with http, or get base URL and append the
                                // extracted url
                                if (mediaUrl.toLowerCase().indexOf("http") != 0) {
                                    mediaUrl = feed.getBaseUrl() + mediaUrl;

                                }
                            }
                        }
                        
                        // otherwise take the first image from media:content
                        if (imageUrl == null) {
                            // This runs only when no image enclosure was found; the first
                            // media:content with an image type supplies the image.
                            urlList = item.getElementsByTagName("media:content");
                            int length = urlList.getLength();
                            // The length check is needed because a do-while body runs once before
                            // its condition is tested.
                            if (length > 0) {
                                int i = 0;
                                do {
                                    Element iUrl = (Element) urlList.item(i);
                                    if (iUrl.getAttribute("type").toLowerCase().startsWith("image")) {
                                        imageUrl = iUrl.getAttribute("url");
                                    }
                                    i++;
                                } while (i < length && imageUrl == null);
                            }                            
                        }
                        
                        
                        // Values are set only when found, so otherwise the entity keeps whatever
                        // defaults it has.
                        if (mediaUrl != null) {
                            entity.setThumbnailUrl(mediaUrl);
                        }
                        
                        if (imageUrl != null) {
                            entity.setImageUrl(imageUrl);
                        }                        

                        NodeList gpointTag = item.getElementsByTagName("geo:point");
                        NodeList glatTag = item.getElementsByTagName("geo:lat");
                        NodeList glngTag = item.getElementsByTagName("geo:long");
                        NodeList rssGPoint = item.getElementsByTagName("georss:point");
                        // georss:point wins over geo:point when both exist. Either holds lat long
                        // text, split on a single space, so 45.5 -73.6 gives latitude 45.5 and
                        // longitude -73.6.
                        if (gpointTag.getLength() > 0 || rssGPoint.getLength() > 0) {
                            if (rssGPoint.getLength() > 0) {
                                gpointTag = rssGPoint;
                            }
                            Element gPt = (Element) gpointTag.item(0);
                            String gpData = collectText(gPt).trim();
                            String[] points = gpData.split(" ");
                            entity.setGeoPointLat(points[0]);
                            entity.setGeoPointLong(points[1]);
                        } else if (glatTag.getLength() > 0) {
                            Element glatElement = (Element) glatTag.item(0);
                            Element glngElement = (Element) glngTag.item(0);
                            String glatData = collectText(glatElement).trim();
                            String glngData = collectText(glngElement).trim();
                            entity.setGeoPointLat(glatData);
                            entity.setGeoPointLong(glngData);
                        }


                        // The url parameter is reused to hold the item link. feed already received
                        // the original value through setUrl, and the Atom branch reads it back
                        // through feed.getUrl().
                        url = null;
                        String itemUrl = null;

                        NodeList urlTag = item.getElementsByTagName("link");
                        NodeList guidTag = item.getElementsByTagName("guid");
                        if (urlTag.getLength() > 0) {
                            Element urlElement = (Element) urlTag.item(0);
                            // An href attribute, as Atom-style links carry, is tried before the
                            // element's text.
                            url = urlElement.getAttribute("href");
                            if (url == null || url == "") {
                                url = collectText(urlElement);
                            }
                            if (url != null && url != ""){
                                // url and link both get this value. A guid below may replace url
                                // but never link.
                                entity.setUrl(url);
                                entity.setLink(url);
                            }   
                        }


                        // The guid text becomes the entity url, which is the key FeedEntityStore
                        // uses to look up and link entities. link keeps the article address.
                        if (guidTag.getLength() > 0) {
                            Element guidElement = (Element) guidTag.item(0);
                            itemUrl = collectText(guidElement);
                            if (itemUrl != null && itemUrl != "") {
                                entity.setUrl(itemUrl);
                            }
                        }

                        feed.addItem(entity);
                    }
                } else {
                    // Code for Atom feeds
                    list = document.getElementsByTagName("id");
                    Element idElement = (Element) list.item(0);
                    if (idElement != null) {
                        Matcher m1 = BASE_URL_PATTERN.matcher(collectText(idElement));
                        if (m1.find()) {
                            feed.setFeedId(m1.group(0));
                        }
                    }

                    list = document.getElementsByTagName("author");
                    Element author = (Element) list.item(0);

                    // The first uri anywhere in the document, such as an author's uri, supplies
                    // the base URL for relative image sources.
                    list = document.getElementsByTagName("uri");
                    Element uri = (Element) list.item(0);

                    if (uri != null) {
                        Matcher m1 = BASE_URL_PATTERN.matcher(collectText(uri));
                        if (m1.find()) {
                            feed.setBaseUrl(m1.group(0));
                        }
                    }

                    // The first title in document order is taken, which is the feed title when it
                    // comes before the entries.
                    list = document.getElementsByTagName("title");
                    Element title = (Element) list.item(0);
                    if (title != null) {
                        feed.setTitle(collectText(title));
                    }

                    NodeList entryList = document.getElementsByTagName("entry");
                    for (int i = 0; i < entryList.getLength(); i++) {
                        Entity entity = new Entity();

                        // Title, summary and date default to empty strings, so missing elements
                        // still give non-null values.
                        String itemUrl = null;
                        String entryTitle = "";
                        String entrySummary = "";
                        String pubdate = "";

                        // Lookups run on the entry, so they include nested elements and take the
                        // first match in document order.
                        Element entry = (Element) entryList.item(i);
                        Element elem = (Element) entry.getElementsByTagName("title").item(0);
                        if (elem != null) {
                            entryTitle = collectText(elem);
                        }

                        elem = (Element) entry.getElementsByTagName("summary").item(0);
                        if (elem != null) {
                            entrySummary = collectText(elem);
                        }

                        elem = (Element) entry.getElementsByTagName("published").item(0);
                        if (elem != null) {
                            pubdate = collectText(elem);
                        }


                        String enclosure = null;
                        NodeList urlTag = entry.getElementsByTagName("link");
                        NodeList idTag = entry.getElementsByTagName("id");

                        // Among the links, the last one with rel alternate gives the item URL and
                        // the last one with rel enclosure gives the image. rel is compared in
                        // lower case, and a link without rel matches neither. An entry with no
                        // link element gets no url here.
                        if (urlTag.getLength() > 0) {
                            for (int j = 0; j < urlTag.getLength(); j++) {
                                Element href = (Element) urlTag.item(j);
                                String rel = href.getAttribute("rel");
                                if (rel.toLowerCase().equals("alternate")) {
                                    itemUrl = href.getAttribute("href");
                                } else if (rel.toLowerCase().equals("enclosure")) {
                                    enclosure = href.getAttribute("href");
                                }
                            }

                            if (itemUrl != null && itemUrl != ""){
                                entity.setUrl(itemUrl);
                                entity.setLink(itemUrl);
                            } else if (entryTitle != null) {
                                entity.setUrl(feed.getUrl() + "_" + Base64.encode(entryTitle.getBytes()));
                            } else {
                                String randNum = String.valueOf(Math.random());
                                entity.setUrl(feed.getUrl() + "_" + Base64.encode(randNum.getBytes()));
                            }
                        }

                        // A non-empty id replaces whatever url the links produced, so the Atom id
                        // becomes the entity's identity key.
                        if (idTag.getLength() > 0) {
                            elem = (Element) idTag.item(0);
                            itemUrl = collectText(elem);
                            if (itemUrl != null && itemUrl != "")
                                entity.setUrl(itemUrl);
                        }

                        String articleExcerpt = "";
                        // content is read first. Its text, stripped of tags and entities, replaces
                        // any text taken from a summary element.
                        NodeList tagList = entry.getElementsByTagName("content");
                        if (tagList == null) {
                            tagList = entry.getElementsByTagName("content:encoded");
                        }
                        if (tagList != null) {
                            Element article = (Element) tagList.item(0);
                            if (article != null) {
                                articleExcerpt = collectText(article).trim();
                                entrySummary = articleExcerpt.replaceAll("(\\<.*?\\>)|(\\&.*?\\;)", "").trim();
                                // The summary length comes from configuration, with 200 passed as
                                // the default. A 350-character stripped text keeps its first 200
                                // characters.
                                int abstractLength = AppManager.getInstance().getConfigModule().getConfigManager()
                                        .getInt("feed.entry.summary.length", 200);
                                if (entrySummary.length() > abstractLength) {
                                    entrySummary = entrySummary.substring(0, abstractLength);
                                }
                            }
                        }

                        String mediaUrl = null;
                        String thumbUrl = null;
                        // These are the same thumbnail rules as the RSS branch: media:thumbnail
                        // first, else the first img src in the content, joined to the base URL
                        // when it does not start with http.
                        urlTag = entry.getElementsByTagName("media:thumbnail");
                        if (urlTag.getLength() > 0) {
                            Element href = (Element) urlTag.item(0);
                            thumbUrl = href.getAttribute("url");
                        } else if (articleExcerpt != "") {
                            // Detect if there is any image in the content and parse it.
                            Matcher m = IMG_PATTERN.matcher(articleExcerpt);
                            if (m.find()) {
                                thumbUrl = m.group(1);
                                // Check if the URL starts with http, or get base URL and append the
                                // extracted url
                                if (thumbUrl.toLowerCase().indexOf("http") != 0) {
                                    thumbUrl = feed.getBaseUrl() + thumbUrl;
                                }
                            }
                        }

                        // media:content is scanned only when there is no enclosure link, stopping
                        // at the first image type. The length check guards the do-while, whose
                        // body runs once before its condition is tested.
                        if (enclosure == null) {
                            NodeList contentList = entry.getElementsByTagName("media:content");
                            int length = contentList.getLength();
                            if (length > 0) {
                                int index = 0;

                                do {
                                    Element contentElement = (Element) contentList.item(index);
                                    String mediaType = contentElement.getAttribute("type").toLowerCase();
                                    if (mediaType.startsWith("image")) {
                                        mediaUrl = contentElement.getAttribute("url");
                                    }
                                    index ++;
                                } while (index < length && mediaUrl == null);
                            }
                        }

                        if (mediaUrl != null) {
                            entity.setImageUrl(mediaUrl);
                        }
                        // This is set after mediaUrl, so an enclosure link takes precedence as the
                        // image.
                        if (enclosure != null) {
                            entity.setImageUrl(enclosure);
                        }
                        if (thumbUrl != null) {
                            entity.setThumbnailUrl(thumbUrl);
                        }

                        entity.setTitle(entryTitle);
                        entity.setSummary(entrySummary);
                        try {
                            // Published dates go through the same HTTP date format as RSS. A blank
                            // or unparseable date leaves pubdate unset and is not logged.
                            if (!Strings.isBlankOrNull(pubdate)) entity.setPubdate(DateFormats.httpDateFormat.parse(pubdate));
                        } catch (Exception ignored) {}
                        // The content is the raw text of the content element, or empty when there
                        // is none.
                        entity.setContent(articleExcerpt);

                        feed.addItem(entity);
                    }
                }
            }
            // A document with no channel and none of the Atom elements read above yields a Feed
            // that holds only its URL.
            return feed;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    /**
     * Joins the data of the element's direct character-data children, which in DOM covers text,
     * CDATA sections and comments. Text inside child elements is skipped, so <title>A
     * <b>B</b></title> gives A followed by a space. The result is never null, only empty.
     */
    private static String collectText(Element parent) {
        String text = "";
        NodeList nl = parent.getChildNodes();
        StringBuilder sb = new StringBuilder();

        if (nl != null) {
            for (int i = 0; i < nl.getLength(); i++) {
                Node node = nl.item(i);
                if (node != null) {
                    if (node instanceof CharacterData) {
                        String value = ((CharacterData) node).getData();
                        sb.append(value);
                    }
                }
            }
            text = sb.toString();
        }
        return text;
    }

    // passes checked parser exceptions on to the caller without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
