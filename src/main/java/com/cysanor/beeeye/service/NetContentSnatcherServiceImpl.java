/*
 * Downloads a chapter web page, pulls out its title, content and navigation links using per-site
 * rules from a local JSON rule file, and renders them into an HTML template that is saved
 * encrypted as a .tmp file. getRelatedInfoFromHtml drives the fetch: getAllHtmlData downloads the
 * page and swaps br tags for markers, getTitleAndContentNodeDescription picks the first rule whose
 * urlRegex matches, findElements and extractTextFromElements pull the text, and
 * getNavigationRelatedInfo collects previous/next/directory links by their anchor text.
 * saveUrlHtmlData and makeupDataFromWebUrl build on that map. getLocalHtmlData reads a saved file
 * back, decrypts it and restores line breaks and full-width spaces. Local paths are built the same
 * way everywhere, as the chapter temp directory plus StringUtil.randomurl(url) plus ".tmp".
 */
package com.cysanor.beeeye.service;

import android.util.Log;

import com.cysanor.beeeye.cons.BeeeyeConstant;
import com.cysanor.beeeye.cons.ChapterConstant;
import com.cysanor.beeeye.domain.HtmlTemplate;
import com.cysanor.beeeye.domain.MetaWrapper;
import com.cysanor.beeeye.domain.NodeDescription;
import com.cysanor.beeeye.util.CryptoTools;
import com.cysanor.beeeye.util.FileUtil;
import com.cysanor.beeeye.util.NetUtil;
import com.cysanor.beeeye.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class NetContentSnatcherServiceImpl implements NetContentSnatcherService{
    /**
     * Log tag used by every Log call in this class.
     */
    private String tag = "biz";
    
    /**
     * 判断一个网页地址是否是页面阅读的url,通过匹配本地保存的提取规则文件来判断
     * @param url
     * @return
     */
    public boolean isAChapterReadingUrl(String url){
        // Stays false unless a rule matches, because the loop returns true directly on the first
        // match.
        boolean result=false;
        
        //读取提取规则文件
        String filePath=BeeeyeConstant.NODEDESCRIPTIONFILEPATH+"extractcontentrule.dat";
        String ruleFileContent=FileUtil.readLocalFile(filePath, "utf-8");
        
        //根据前缀对比规则中的url，直到找到一个符合的规则，包括标题，内容，目录页等信息
        //规则文件的内容是json
        //json的key是说明的内容，例如 contentRule是内容规则
        try {
            // Entries are tried in array order, so the first entry whose urlRegex matches wins. If
            // the file does not parse as a JSON array, or a key read with getString is missing
            // (org.json throws JSONException then), the catch below ends the search and the method
            // returns false.
            JSONArray ja=new JSONArray(ruleFileContent);
            int len=ja.length();
            if(len>0){
                for(int i=0;i<len;i++){
                    JSONObject jo=ja.getJSONObject(i);
                    String urlReg=jo.getString("urlRegex")==null?"":jo.getString("urlRegex");
                    boolean match=url.matches(urlReg);
                    if(match){
                        String contentRule=jo.getString("contentRule")==null?"":jo.getString("contentRule");
                        NodeDescription contentNd=null;
                        if(contentRule!=null&&!contentRule.trim().equals("")){
                            contentNd=new NodeDescription();
                            contentNd.fromJson(contentRule);
                        }
                        String titleRule=jo.getString("titleRule")==null?"":jo.getString("titleRule");
                        NodeDescription titleNd=null;
                        if(titleRule!=null&&!titleRule.trim().equals("")){
                            titleNd=new NodeDescription();
                            titleNd.fromJson(titleRule);
                        }
                        
                        return true;
                    }
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * 将一个网页地址对应的内容下载下来,内容是标题和正文以及导航地址还有样式脚本等数据
     * @param url 网路路径
     * @return 返回网络地址对应的本地路径
     */
    public String saveUrlHtmlData(String url){
        // Returns null when downloading or extraction throws. Otherwise it returns the path from
        // saveAsHtmlFile, which is itself null if encryption fails.
        String savePath="";
        
        //获取源html数据
        Map<String, String> result=null;
        try {
            result=getUrlHtmlData(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        // The map is never empty here, because getUrlHtmlData always adds current_local_path and
        // current_url, so saving goes ahead even when no rule matched and no title or content was
        // found.
        if(result!=null&&result.size()>0){
            //获取html模板数据,默认使用程序内建的模板
            HtmlTemplate htmlTemplate=getHtmlTemplate(url);
            
            //保存为一个文件，方便系统访问
            savePath=saveAsHtmlFile(result, url, htmlTemplate);
        }
        
        return savePath;
    }
    
    
    /**
     * 根据网路地址返回一个包含对应的网页标题和正文内容的map
     * @param url
     * @return
     */
    public Map<String, String> getUrlHtmlData(String url) throws Exception{
        //返回的内容
        String localPath=ChapterConstant.CHAPTERTMPPATH+StringUtil.randomurl(url)+".tmp";
        // Exceptions from getRelatedInfoFromHtml, such as the IOException after five failed
        // downloads, reach the caller. localPath is the same path saveAsHtmlFile will write,
        // whether or not the file exists yet.
        Map<String, String> result=getRelatedInfoFromHtml(url);
        result.put("current_local_path", localPath);
        // Put after the extracted map so that it replaces the current_url entry
        // getNavigationRelatedInfo adds from an anchor labelled 当前网络路径.
        result.put("current_url", url);
        return result;
    }
    

    /**
     * 根据一个网络path返回一个包含标题和内容的字典
     * @param url
     * @return
     */
    public Map<String, String> makeupDataFromWebUrl(String url) {
        //获取源html数据
        Map<String, String> result=null;
        try {
            result=getUrlHtmlData(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        if(result!=null&&result.size()>0){
            //获取html模板数据,默认使用程序内建的模板
            HtmlTemplate htmlTemplate=getHtmlTemplate(url);
            
            // Builds the same HTML that saveAsHtmlFile would write, but keeps it unencrypted in
            // memory under local_html_data instead of saving it.
            String localHtmlData=formLocalHtmlString(result, url, htmlTemplate);
            result.put("local_html_data", localHtmlData);
        }
        
        return result;
    }

    /**
     * 根据网络路径获取对应的本地路径
     * @param url  网络路径
     * @return  本地路径
     */
    public String getLocalFilePath(String url) {
        // Returns null rather than a path when no saved file exists for this URL.
        String localPath=ChapterConstant.CHAPTERTMPPATH+StringUtil.randomurl(url)+".tmp";
        File file=new File(localPath);
        if(file.exists()){
            Log.i(tag, "网路路径："+url+" 存在对应的本地路径："+localPath);
        }else{
            Log.w(tag, "网路路径："+url+" 对应的本地路径："+localPath+" 不存在");
            localPath=null;
        }
        
        return localPath;
    }
    
    /**
     * 获取一个html文件对应的内容
     * @param path
     * @return
     */
    public Map<String, String> getLocalHtmlData(String path){
        Map<String, String> result=new HashMap<String, String>();
        // Returns null for a null or blank path, a missing file or a decryption failure. Callers
        // must tell that apart from an empty map.
        if(path!=null&&!path.trim().equals("")){
            //如果传入的是网络路径，需要将其转换为本地路径
            if(path.startsWith("http")){
                Log.d(tag, "传入的为网络路径. path = "+path+" 将转换为本地路径");
                // A URL is mapped to the same .tmp path that saveAsHtmlFile writes, so callers may
                // pass either form.
                path=ChapterConstant.CHAPTERTMPPATH+StringUtil.randomurl(path)+".tmp";
            }
            
            File file=new File(path);
            if(file.exists()){
                String htmlData=FileUtil.readLocalFile(path, "utf-8");
                try {
                    // The file holds the ciphertext written by saveAsHtmlFile, so it must be
                    // decrypted with the same key before Jsoup can parse it.
                    htmlData=CryptoTools.decrypt("PLACEHOLDER_DATA_KEY", htmlData);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return null;
                }
                
                Document doc=Jsoup.parse(htmlData);
                // The result starts as the navigation map read from the saved page's anchors.
                // getNavigationRelatedInfo matches anchor text against the same labels
                // formLocalHtmlString uses for its hidden links, such as 上一页 and 当前网络路径.
                result=getNavigationRelatedInfo(doc, "a");
                
                String title="";
                // Title and content come from the divs with ids chapter_title_id and
                // chapter_content_id. If a div is absent, its value stays an empty string.
                Elements element=doc.select("div#chapter_title_id");
                if(element!=null&&element.size()>0){
                    title=element.get(0).text();
                }

                String content="";
                element=doc.select("div#chapter_content_id");
                if(element!=null&&element.size()>0){
                    content=element.get(0).text();
                }
                
                //将内容的默认分行标示_line_breaker_转换为真正的分行标示\n
                content=content.replaceAll("_line_breaker_", "\n");
                content=content.replaceAll("_spacer_", "\u3000");
                
                result.put("chapter_title", title);
                result.put("chapter_content", content);
            }else{
                Log.e(tag, "路径："+path+" 对应的文件不存在");
                result=null;
            }
        }else{
            Log.e(tag, "路径参数为空");
            result=null;
        }
        
        return result;
    }

    /**
     * 根据URL返回标题，内容和连接信息
     * @param url
     * @return
     */
    public  Map<String, String> getRelatedInfoFromHtml(String url) throws Exception{
        // Returns the title, content and navigation links. Keys are present only when a rule
        // supplied them, and the method throws IOException when the page cannot be downloaded.
        Map<String, String> result=new HashMap<String, String>();
        Map<String, String> navigate=new HashMap<String, String>();
        String title="";
        String content="";
        
        //获取原始html数据 ，防止瞬间网络不稳定，连续获取5次，如果都失败则放弃
        String htmlData="";
        int tryTimes=0;
        // At most five attempts (tryTimes 0 to 4). getAllHtmlData throws on an empty download; the
        // exception is logged, and the finally block still counts the attempt, so the loop always
        // ends.
        while((htmlData==null||htmlData.equals(""))&&tryTimes<5){
            Log.d(tag, "第"+tryTimes+"次尝试获取网络地址："+url+" 内容");
            try {
                htmlData=getAllHtmlData(url);
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                tryTimes++;
            }
            
        }
        if(htmlData==null||htmlData.equals("")){
            throw new IOException("download fail");
        }
        
        //获取当前页面的标题和内容描述规则
        Map<String, NodeDescription> ndes=getTitleAndContentNodeDescription(url);

        boolean hasTitle=false;
        boolean hasContent=false;
        URL baseUrl = null;
        try {
            baseUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The base URI lets getTagUrl resolve relative hrefs through abs:href. If url is
        // malformed, the base is empty and relative links resolve to empty strings.
        Document doc=Jsoup.parse(htmlData, baseUrl==null?"":baseUrl.toExternalForm());
        
        if(ndes.get("title_description")!=null){
            hasTitle=true;
            //提取标题
            title=extractDataFromHtmlData(doc, ndes.get("title_description"));
            result.put("chapter_title", title);
            
        }
        
        if(ndes.get("content_description")!=null){
            hasContent=true;
            //提取内容
            content=extractDataFromHtmlData(doc, ndes.get("content_description"));
            result.put("chapter_content", content);
        }
        
        //提取导航信息,有内容时才提取
        if(hasTitle||hasContent){
            // Navigation links are only collected when a rule supplied a title or content
            // description, so pages without a rule return no links.
            navigate=getNavigationRelatedInfo(doc, "a");
        }
        result.putAll(navigate);
        
        return result;
    }
    
    /**
     * 将指定内容和地址另存为本地文件
     * @param titleAndContent 内容
     * @param url 地址
     * @return 返回本地路径
     */
    public String saveAsHtmlFile(Map<String, String> titleAndContent,String url,HtmlTemplate htmlTemplate){
        // Encrypts the rendered HTML and writes it to the temp path; getLocalHtmlData reverses
        // both steps. If encryption throws, null is returned and nothing is written.
        String localHtmlData=formLocalHtmlString(titleAndContent, url, htmlTemplate);
        try {
            localHtmlData=CryptoTools.encrypt("PLACEHOLDER_DATA_KEY", localHtmlData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        String savePath=ChapterConstant.CHAPTERTMPPATH+StringUtil.randomurl(url)+".tmp";
        FileUtil.saveFile(localHtmlData, savePath, "utf-8");
        return savePath;
    }
    
    private String formLocalHtmlString(Map<String, String> titleAndContent,String url,HtmlTemplate htmlTemplate){
        //在指定的模板中构造结果
        MetaWrapper userSettings=new UserSettingReaderImpl().getUserReadingSetting("localhost");
        if(userSettings==null){
            Log.w(tag, "没有用户的阅读设置信息，将读取默认的阅读设置信息");
            ServerDataReader sdr=new ServerDataReaderImpl();
            userSettings=sdr.getDefaultReadingSetting();
            
            if(userSettings==null){
                Log.w(tag, "没有默认阅读设置信息,将以程序默认设置阅读设置信息");
                userSettings=createDefaultReadingSetting();
            }
        }
        
        HtmlTemplate template=getHtmlTemplate(url);
        template.setTitle(titleAndContent.get("chapter_title"));
        if(userSettings!=null){
            template.setStyle(userSettings.cssStyleToString());
            template.setScript(userSettings.getScript());
        }
        template.setChapterTitle(titleAndContent.get("chapter_title"));
        template.setChapterContent(titleAndContent.get("chapter_content"));
        //隐藏的数据
        Map<String, String> hiddenHrefs=new HashMap<String, String>();
        // Each link is stored under the Chinese label that getNavigationRelatedInfo later
        // recognises as anchor text. A key missing from titleAndContent gives a null value here.
        hiddenHrefs.put("上一页",titleAndContent.get("pre_page"));
        hiddenHrefs.put("上一章",titleAndContent.get("pre_chapter"));
        hiddenHrefs.put("下一页",titleAndContent.get("next_page"));
        hiddenHrefs.put("下一章",titleAndContent.get("next_chapter"));
        hiddenHrefs.put("目录",titleAndContent.get("book_directory"));
        hiddenHrefs.put("当前网络路径", titleAndContent.get("current_url"));
        hiddenHrefs.put("当前本地路径", titleAndContent.get("current_local_path"));
        template.setHiddenHrefs(hiddenHrefs);
        
        return template.toString();
    }
    
    /**
     * 获取指定地址对应的标题节点和内容节点的描述信息
     * @param url
     * @return 包含规则的字典，k是title_description和content_description，v是对应规则的节点描述信息{@link NodeDescription}
     */
    public Map<String, NodeDescription> getTitleAndContentNodeDescription(String url){
        // Does the same first-match search as isAChapterReadingUrl, but returns the parsed rules.
        // A blank rule string stores a null value, and callers test get(...)!=null, so a null
        // value and an absent key both skip that extraction.
        Map<String, NodeDescription> result=new HashMap<String, NodeDescription>();
        
        //读取提取规则文件
        String filePath=BeeeyeConstant.NODEDESCRIPTIONFILEPATH+"extractcontentrule.dat";
        String ruleFileContent=FileUtil.readLocalFile(filePath, "utf-8");
        
        //根据前缀对比规则中的url，直到找到一个符合的规则，包括标题，内容，目录页等信息
        //规则文件的内容是json
        //json的key是说明的内容，例如 contentRule是内容规则
        try {
            JSONArray ja=new JSONArray(ruleFileContent);
            int len=ja.length();
            if(len>0){
                for(int i=0;i<len;i++){
                    JSONObject jo=ja.getJSONObject(i);
                    String urlReg=jo.getString("urlRegex")==null?"":jo.getString("urlRegex");
                    boolean match=url.matches(urlReg);
                    if(match){
                        String contentRule=jo.getString("contentRule")==null?"":jo.getString("contentRule");
                        NodeDescription contentNd=null;
                        if(contentRule!=null&&!contentRule.trim().equals("")){
                            contentNd=new NodeDescription();
                            contentNd.fromJson(contentRule);
                        }
                        String titleRule=jo.getString("titleRule")==null?"":jo.getString("titleRule");
                        NodeDescription titleNd=null;
                        if(titleRule!=null&&!titleRule.trim().equals("")){
                            titleNd=new NodeDescription();
                            titleNd.fromJson(titleRule);
                        }
                        
                        result.put("title_description", titleNd);
                        result.put("content_description", contentNd);
                        return result;
                        
                    }
                }
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * 下载指定网络地址的网页的html数据
     * @param url 网络地址
     * @return 将换行标签和全角空格替换为占位标记后的html数据
     */
    public String getAllHtmlData(String url) throws IOException{
        //下载文件
        String htmlData = NetUtil.downloadFile(url);
        // Throwing on a null or empty download is what makes the retry loop in
        // getRelatedInfoFromHtml try again.
        if(htmlData==null||htmlData.equals("")){
            throw new IOException("download fail");
        }
        // Writes the whole raw page to standard output on every download.
        System.out.println("获取得到的原始html----开始-----");
        System.out.println(htmlData);
        System.out.println("获取得到的原始html----结束-----");
        
        // Turns every br tag in either case, such as "<br>", "<BR/>" or "< br / >", into the
        // _line_breaker_ marker before Jsoup parses the page, because Jsoup's text() collapses line
        // breaks. For example "a<br/>b" becomes "a_line_breaker_b", and getLocalHtmlData turns the
        // marker back into a newline.
        htmlData=htmlData.replaceAll("(?i)<\\s*br\\s*/*\\s*>", "_line_breaker_");
        
        // &#12288; is the numeric entity for U+3000. It is kept as the _spacer_ marker through
        // parsing, and getLocalHtmlData turns it back into that character.
        htmlData=htmlData.replaceAll("&#12288;", "_spacer_");
        
        return htmlData;
    }
    /**
     * 根据节点描述提取文本
     * @param doc html数据
     * @param nodeDescription 节点数据描述
     * @return 提取到的文本信息
     */
    public String extractDataFromHtmlData(Document doc,NodeDescription nodeDescription){
        // Any exception, such as an out-of-range index in findElements or a null text node
        // sequence, is logged, and the text stays an empty string.
        String text = "";
        
        try {
            Elements elements=findElements(doc, nodeDescription);
            text=extractTextFromElements(elements, nodeDescription);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return text;
    }
    
    //根据文档和节点描述信息查找到元素
    private Elements findElements(Document doc, NodeDescription nodeDescription){
        // Returns null when path is blank, which extractTextFromElements treats as no text.
        // Containers nest: each container is resolved recursively first, and its selected element
        // becomes the search scope for path.
        Elements result=null;
        
        String path=nodeDescription.getPath();
        //获取节点序号
        int nodeSequence=nodeDescription.getSequence();
        if(nodeSequence<0){
        }
        
       
        Elements parentElements =null;
        
        NodeDescription container=nodeDescription.getContainer();//查找元素时所处的容器
        if(path!=null&&!path.trim().equals("")){//已配置本级元素选择查询规则
            if(container!=null){//判断是否配置容器
                parentElements=findElements(doc, container);
            }
            
            if(parentElements!=null){//是否已查到容器元素
                //获取容器
                
                int containerSequence=container.getSequence();
                // A container sequence of -1 means "use the first match". If the container
                // selector finds nothing, parentElements is empty and get throws, which
                // extractDataFromHtmlData catches.
                if(containerSequence==-1){
                    containerSequence=0;
                }
                Element ele=parentElements.get(containerSequence);
                result=ele.select(path);
            }else{
                //未指定其父元素容器或其父元素容器已查询完毕未找到元素，则选择范围为整个文档
                result=doc.select(path);
            }
            
        }
        
        return result;
    }
    
    //在一组元素中根据其节点描述提取到文本信息
    private String extractTextFromElements(Elements elements, NodeDescription nodeDescription){
        // A sequence of -1 collects text from all matched elements. Any other value is clamped
        // into range: with 3 matches, sequence 7 becomes index 2 and -5 becomes 0. With no
        // matches, index 0 is used and get throws, which is caught upstream.
        String text="";
        
        //指定选择某元素中的直属文本内容，而不是其下级元素中的文本内容。
        //例如 <div>我是文本<div>没有我</div></div> 那么其直属文本内容为"我是文本"
        boolean useTextNode=nodeDescription.isUseTextNode();
        // When both flags are set, useOwnText takes precedence over useTextNode.
        boolean useOwnText=nodeDescription.isUseOwnText();
        
        String teStr="";
        if(elements!=null){
            int nodeSequence=nodeDescription.getSequence();
            if(nodeSequence!=-1){
                //调整序号
                if(nodeSequence>=elements.size()){
                    nodeSequence=elements.size()-1;
                }
                
                if(nodeSequence<0){
                    nodeSequence=0;
                }
                //取相加到指定号码的元素
                Element element=elements.get(nodeSequence);
                if(useOwnText){
                    teStr = element.ownText();
                }else if(useTextNode){
                    teStr = extractTextFromOneElement(element, nodeDescription);
                }else{
                    teStr=element.html();
                    teStr=teStr.replaceAll("<[p,P]>", "_line_breaker_　　");
                    teStr=teStr.replaceAll("<[h,H]\\d{1}>", "_line_breaker_　　");
                    teStr=teStr.replaceAll("</[p,P]>", "");
                    teStr=teStr.replaceAll("</[h,H]\\d{1}>", "");
                }
                
                text=teStr;
            }else{
                //获取全部元素的文本内容
                if(useOwnText){
                    //取直属文本
                    for(Element element:elements){
                        teStr = element.ownText();
                        text += teStr+"_line_breaker_　　";
                    }
                }else if(useTextNode){
                    for(Element element:elements){
                        teStr = extractTextFromOneElement(element, nodeDescription);
                        text+=teStr;
                    }
                }else{
                    // With sequence -1 and neither flag set, own text is used here instead of the
                    // inner HTML, unlike the single-element branch above.
                    for(Element element:elements){
                        teStr = element.ownText();
                        text += teStr+"_line_breaker_　　";
                    }
                }
            }
          
        }else{
            text = teStr;
        }
        return text;
    }
    
    //从一个元素的textNode文本中提取文本
    private String extractTextFromOneElement(Element element, NodeDescription nodeDescription) {
        // textNodeSequence is a comma-separated list of indices into the element's direct text
        // nodes, and exactly "-1" selects them all. "0,2" takes the first and third text nodes,
        // each followed by a marker and two ASCII spaces. A duplicated index such as "0,0" appends
        // that node twice.
        String text = "";
        String textNodeSequence = nodeDescription.getTextNodeSequence();
        boolean needAllTextNodeText = false;
        if("-1".equals(textNodeSequence)){
            needAllTextNodeText =true;
        }
        
        String[] ts = textNodeSequence.split(",");
        
        if(ts!=null&&ts.length>0){
            List<TextNode> textNodes = element.textNodes();
            for(int i=0;i<textNodes.size();i++){
                for(String str:ts){
                    if(needAllTextNodeText || str.equals(i+"")){
                        text+=textNodes.get(i).text()+"_line_breaker_  ";
                    }
                }
            }
        }else{
            text = element.ownText();
        }
        
        return text;
    }
    

    
    //---------------------------------获取html模板------------------------------------
    /**
     * 返回指定网页地址对应的html模板
     * @param url
     * @return
     */
    public HtmlTemplate getHtmlTemplate(String url){
        //目前总是返回程序内建的模板
        
        return new HtmlTemplate();
    }

    //--------------------------------获取导航数据------------------------------------
    /**
     * 从指定元素和元素标签中提取下一页，下一章等导航数据
     * @param doc 文档数据
     * @param tagName 标签的名字
     * @return 各个导航地址所对应的网络地址的map
     */
    public Map<String, String> getNavigationRelatedInfo(Document doc,String tagName){
        //--------------根据固定的链接文本获取导航数据----------------------
        if(tagName==null){
            // A null tag name falls back to anchors.
            tagName="a";
        }
        
        Map<String, String> urls=new HashMap<String, String>();
        //上一页
        String prePageUrl="";
        //下一页
        String nextPageUrl="";
        //上一章
        String preChapterUrl="";
        //下一章
        String nextChapterUrl="";
        //目录页
        String bookDirectoryUrl="";
        //当前网址
        String currentWebUrl="";
        
        String otherPreChapterUrl="";
        String otherNextChapterUrl="";
    
        // Every anchor is checked in document order, so if several anchors carry the same label,
        // the last one wins.
        Elements elements=doc.getElementsByTag(tagName);
        if(elements!=null&&elements.size()>0){
            for(Element element:elements){
                //获取元素的文本内容
                String text=element.ownText();
                //获取其地址
                String url=getTagUrl(element, tagName);
                
                // Labels must equal the anchor's own text exactly, so text like "下一页>>" does not
                // match these branches.
                if(text.equals("上页")||text.equals("上一页")){
                    prePageUrl=url;
                }else if(text.equals("下页")||text.equals("下一页")){
                    nextPageUrl=url;
                }else if(text.equals("上章")||text.equals("上一章")){
                    preChapterUrl=url;
                }else if(text.equals("下章")||text.equals("下一章")){
                    nextChapterUrl=url;
                }else if(text.equals("目录")){
                    bookDirectoryUrl=url;
                }else if(text.equals("当前网络路径")){
                    currentWebUrl=url;
                }else{
                    // The looser patterns need at least one character after 章. For example
                    // "上一章：第五回" matches, and it is used only if no anchor had the exact 上一章 or 上章
                    // label.
                    if(text.matches("上(一){0,1}章(.)+")){
                        otherPreChapterUrl=url;
                    }else if(text.matches("下(一){0,1}章(.)+")){
                        otherNextChapterUrl=url;
                    }
                }
            }
            
            if("".equals(preChapterUrl)){
                preChapterUrl=otherPreChapterUrl;
            }
            
            if("".equals(nextChapterUrl)){
                nextChapterUrl=otherNextChapterUrl;
            }
            
            // All six keys are added only when the document has at least one matching tag. A page
            // with none yields an empty map.
            urls.put("next_page", nextPageUrl);
            urls.put("next_chapter", nextChapterUrl);
            urls.put("pre_chapter", preChapterUrl);
            urls.put("pre_page", prePageUrl);
            urls.put("book_directory", bookDirectoryUrl);
            urls.put("current_url", currentWebUrl);
        }
        //----------------------------------------------------------------------
        
        return urls;
    }
    
    //返回元素的URL地址信息
    private String getTagUrl(Element element,String tagName){
        String url = "";
        if("a".equals(tagName)||"A".equals(tagName)){
           // abs:href resolves the link against the document's base URI. Tags other than a/A give
           // an empty string.
           url = element.attr("abs:href");
        }
        return url.replaceAll("\\s+", "");
    }

    
    //导航规则暂不使用，直接按链接标签提取
    @SuppressWarnings("unused")
    private Map<String, String> getNavigationRelatedInfo(Document doc,Map<String,NodeDescription> naviDescription){
        // Delegates to the anchor-text scan; naviDescription has no effect on the result.
        return getNavigationRelatedInfo(doc, "a");
    }
    
    //--------------------所需的默认设置数据-----------------------------------
    
    /**
     * 创建默认设置
     * @return 默认的阅读设置
     */
    private MetaWrapper createDefaultReadingSetting(){
        // Last fallback for formLocalHtmlString: a MetaWrapper with no fields set, used when
        // neither user nor server settings exist.
        MetaWrapper metaWrapper=new MetaWrapper();
        
        
        return metaWrapper;
    }

}
