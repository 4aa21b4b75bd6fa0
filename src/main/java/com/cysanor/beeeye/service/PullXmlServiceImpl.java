/*
 * Converts version info, browsing history, a single reading memory and favorites to and from UTF-8
 * XML with Android's pull parser and serializer. Each save method writes one root element with a
 * fixed set of child tags, and the matching read method walks parser events and fills objects from
 * the same tag names. The read methods keep the object being filled in a local variable: child
 * tags write into whatever object the current root or record tag created. Streams are passed in by
 * the caller and are never closed here.
 */
package com.cysanor.beeeye.service;

import android.util.Xml;

import com.cysanor.beeeye.domain.Favorite;
import com.cysanor.beeeye.domain.History;
import com.cysanor.beeeye.domain.Memory;
import com.cysanor.beeeye.domain.VersionInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class PullXmlServiceImpl implements XmlService {
	
	/**
	 * Builds the object when the versioninfo tag is seen, so that tag must come before version,
	 * publishDate and description, whose setters are called on it. Returns null if no versioninfo
	 * tag appears.
	 */
	public VersionInfo readVersion(InputStream inputStream) throws Throwable {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "utf-8");
		
		VersionInfo versionInfo = null;
		int eventType = parser.getEventType();

		while(eventType != XmlPullParser.END_DOCUMENT) {
			switch(eventType) {
			case XmlPullParser.START_DOCUMENT:
				
				break;
			case XmlPullParser.START_TAG:
				String tag  = parser.getName();
				if("versioninfo".equals(tag)){
					versionInfo = new VersionInfo();
				
				}else if("version".equals(tag)){
					// nextText returns the element's text and leaves the parser on its end tag, so
					// the next() call at the end of the loop moves past it.
					String version = parser.nextText();
					versionInfo.setVersion(version);
				}else if("publishDate".equals(tag)){
					String publishDate =  parser.nextText();
					versionInfo.setPublishDate(publishDate);
					}else if("description".equals(tag)){
					String description = parser.nextText();
					versionInfo.setDescription(description);
			    }
				break;
			case XmlPullParser.END_TAG:
				break;	
			}
			eventType = parser.next();
		}
		return versionInfo;
	}

	/**
	 * Writes versioninfo with version, publishDate and description children in that order, the
	 * same tag names readVersion looks for.
	 */
	public void saveVersion(VersionInfo versionInfo, OutputStream outputStream)
			throws Throwable {
		
		XmlSerializer serializer = Xml.newSerializer();
		
		serializer.setOutput(outputStream, "utf-8");
		// The document is declared as UTF-8 and standalone, matching the encoding given to
		// setOutput.
		serializer.startDocument("utf-8", true);
		serializer.startTag(null, "versioninfo");
		
		serializer.startTag(null, "version");
		serializer.text(versionInfo.getVersion());
		serializer.endTag(null, "version");
		
		serializer.startTag(null, "publishDate");
		serializer.text(versionInfo.getPublishDate());
		serializer.endTag(null, "publishDate");
		
		serializer.startTag(null, "description");
		serializer.text(versionInfo.getDescription());
		serializer.endTag(null, "description");

		serializer.endTag(null, "versioninfo");
		// endDocument closes any open tags and flushes the serializer, so nothing may be written
		// to this serializer afterwards.
		serializer.endDocument();
	}

	@Override
	public void saveHistorys(List<History> historys, OutputStream outputStream)
			throws Throwable {
		
		XmlSerializer serializer = Xml.newSerializer();
		
		serializer.setOutput(outputStream, "utf-8");
		serializer.startDocument("utf-8", true);
		serializer.startTag(null, "historys");
		
		// An empty list still produces an empty historys root element, which readHistorys reads
		// back as an empty list.
		for(History history : historys){
			
			serializer.startTag(null, "history");
			
				serializer.startTag(null, "id");
				serializer.text(history.getId());
				serializer.endTag(null, "id");
				
				serializer.startTag(null, "title");
				serializer.text(history.getTitle());
				serializer.endTag(null, "title");
				
				serializer.startTag(null, "url");
				serializer.text(history.getUrl());
				serializer.endTag(null, "url");
				
				serializer.startTag(null, "visittime");
				// The long visit time is turned into text by string concatenation, so 0L is
				// written as "0" and readHistorys parses it back with Long.valueOf.
				serializer.text(history.getVisitTime()+"");
				serializer.endTag(null, "visittime");
				
				serializer.startTag(null, "userid");
				serializer.text(history.getUserId());
				serializer.endTag(null, "userid");
		
			serializer.endTag(null, "history");
		}
		
		serializer.endTag(null, "historys");
		serializer.endDocument();
	}

	@Override
	public List<History> readHistorys(InputStream inputStream) throws Throwable {
		List<History> historyList = null;
		History history = null;
		
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "utf-8");
		// A fresh parser starts on START_DOCUMENT, so the list is created on the first pass and an
		// input with no history elements returns an empty list rather than null.
		int eventType = parser.getEventType();
		
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				historyList = new ArrayList<History>();
				break;
			case XmlPullParser.START_TAG:
				
				String name = parser.getName();
				// Tag names are compared ignoring case, so "History" and "ID" match as well; each
				// history tag appends a new record that the following child tags fill.
				if ("history".equalsIgnoreCase(name)) {
					history = new History();
					historyList.add(history);
				} else if ("id".equalsIgnoreCase(name)) {
					history.setId(parser.nextText());
				} else if ("url".equalsIgnoreCase(name)) {
					history.setUrl(parser.nextText());
				} else if ("title".equalsIgnoreCase(name)) {
					history.setTitle(parser.nextText());
				} else if ("userid".equalsIgnoreCase(name)) {
					history.setUserId(parser.nextText());
				} else if ("visittime".equalsIgnoreCase(name)) {
					// A visit time that is empty or not a whole number, such as "abc", makes
					// Long.valueOf throw, and the record gets 0 instead of aborting the whole
					// read.
					try {
						history.setVisitTime(Long.valueOf(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
						history.setVisitTime(0L);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// Clearing the current record at its closing tag means field tags are only applied
				// between a history start tag and its end tag.
				if("history".equals(parser.getName())){
					history = null;
				}
				break;
			default:
				break;
			}
			
			eventType = parser.next();
		}
		
		return historyList;
	}

	@Override
	public void saveMemory(Memory memory, OutputStream outputStream) throws Throwable {
		XmlSerializer serializer = Xml.newSerializer();
		
		serializer.setOutput(outputStream, "utf-8");
		serializer.startDocument("utf-8", true);
		serializer.startTag(null, "memory");
			
			serializer.startTag(null, "visittime");
			// Visit time is written as stored text here, while line is an int turned into text by
			// concatenation.
			serializer.text(memory.getVisitTime());
			serializer.endTag(null, "visittime");
			
			serializer.startTag(null, "url");
			serializer.text(memory.getUrl());
			serializer.endTag(null, "url");
			
			serializer.startTag(null, "title");
			serializer.text(memory.getTitle());
			serializer.endTag(null, "title");
			
			serializer.startTag(null, "line");
			serializer.text(memory.getLine()+"");
			serializer.endTag(null, "line");
			
			serializer.startTag(null, "userid");
			serializer.text(memory.getUserId());
			serializer.endTag(null, "userid");
				
		serializer.endTag(null, "memory");
		serializer.endDocument();
	}
	
	@Override
	public Memory readMemory(InputStream inputStream) throws Throwable {
		Memory memory = null;
		
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "utf-8");
		// The Memory is created at START_DOCUMENT, so fields are matched under any root element
		// name and a document without known tags still returns an empty Memory.
		int eventType = parser.getEventType();
		
		while(eventType!=XmlPullParser.END_DOCUMENT){
		
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				memory = new Memory();
				break;
				
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if("title".equalsIgnoreCase(name)){
					memory.setTitle(parser.nextText());
				
				}else if("url".equalsIgnoreCase(name)){
					memory.setUrl(parser.nextText());
				
				}else if("userid".equalsIgnoreCase(name)){
					memory.setUserId(parser.nextText());
				
				}else if("visittime".equalsIgnoreCase(name)){
					memory.setVisitTime(parser.nextText());
				
				}else if("line".equalsIgnoreCase(name)){
					// A line value that is not an integer, for example "x", falls back to 1 rather
					// than failing the read.
					try {
						memory.setLine(Integer.parseInt(parser.nextText()));
					} catch (Exception e) {
						e.printStackTrace();
						memory.setLine(1);
					}
				}
				break;

			default:
				break;
			}
			
			eventType = parser.next();
		}
		
		return memory;
	}

	@Override
	public void saveFavorites(List<Favorite> favorites, OutputStream outputStream) throws Throwable {
		XmlSerializer serializer = Xml.newSerializer();
		
		serializer.setOutput(outputStream, "utf-8");
		serializer.startDocument("utf-8", true);
		serializer.startTag(null, "favorites");
		
		for(Favorite favorite : favorites){
			
			serializer.startTag(null, "favorite");
			
				serializer.startTag(null, "collecttime");
				// Collect time is written as is, while title, url and userid are written as empty
				// text when null, so those three come back as "" from readFavorites.
				serializer.text(favorite.getCollectTime());
				serializer.endTag(null, "collecttime");
				
				serializer.startTag(null, "title");
				serializer.text( favorite.getTitle() == null ? "" : favorite.getTitle() );
				serializer.endTag(null, "title");
				
				serializer.startTag(null, "url");
				serializer.text( favorite.getUrl() == null ? "" : favorite.getUrl() );
				serializer.endTag(null, "url");
				
				serializer.startTag(null, "userid");
				serializer.text( favorite.getUserId() == null ? "" : favorite.getUserId() );
				serializer.endTag(null, "userid");
		
			serializer.endTag(null, "favorite");
		}
		
		serializer.endTag(null, "favorites");
		serializer.endDocument();
	}

	@Override
	public List<Favorite> readFavorites(InputStream inputStream) throws Throwable {
		
		List<Favorite> favorites = null;
		Favorite favorite = null;
		
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, "utf-8");
		int eventType = parser.getEventType();
		
		while(eventType!=XmlPullParser.END_DOCUMENT){
			
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
					favorites = new ArrayList<Favorite>();
				break;
				
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				
				// Each favorite tag, compared ignoring case, appends a new Favorite that the
				// following title, url, collecttime and userid tags fill until its end tag clears
				// it.
				if ("favorite".equalsIgnoreCase(name)) {
					favorite = new Favorite();
					favorites.add(favorite);
				} else if ("title".equalsIgnoreCase(name)) {
					favorite.setTitle(parser.nextText());
				} else if ("url".equalsIgnoreCase(name)) {
					favorite.setUrl(parser.nextText());
				} else if ("collecttime".equalsIgnoreCase(name)) {
					favorite.setCollectTime(parser.nextText());
				} else if ("userid".equalsIgnoreCase(name)) {
					favorite.setUserId(parser.nextText());
				}
				
				break;
				
			case XmlPullParser.END_TAG:
				if("favorite".equalsIgnoreCase(parser.getName())){
					favorite = null;
				}
				break;
				
			default:
				break;
			}
			
			eventType = parser.next();
		}
		
		// Holds the list created at START_DOCUMENT, in document order, and empty when no favorite
		// elements were found.
		return favorites;
	}
}
