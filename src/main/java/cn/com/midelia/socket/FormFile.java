/*
 * Describes a file to be sent as a form part: the constructor takes the name after the last "/",
 * picks a MIME type from the extension and stores the file length. The uploader updates sendByte,
 * and getSendScale turns it into a percentage of that stored length. The two arrays at the end
 * form one lookup table, where the extension at index i maps to the type at the same index in
 * contentTypes.
 */
package cn.com.midelia.socket;

import java.io.File;

public class FormFile {
    public File file;                //上传的文件
    public String fileName;
    public String formName;
    public String fileFullName;
    
    /**
     * Bytes already sent, set from outside this class; getSendScale reads it against fileLength.
     */
    public int sendByte;
    public  String contentType ;
    private long fileLength;
    public FormFile(String fileFullName,String formName){
    	this.fileFullName = fileFullName;
    	// With no "/" in the path, lastIndexOf gives -1 and the whole string becomes the name;
    	// "/sdcard/a.png" gives "a.png".
    	this.fileName =fileFullName.substring(fileFullName.lastIndexOf("/")+1);
    	this.formName = formName;
    	file = new File(fileFullName);
    	if (!file.exists()) {
			
		}
    	if (file.isDirectory()) {
			
		}
    	contentType = getContentType();
    	if(contentType != null && contentType.length() == 0){
    	}
    	// File.length gives 0 for a missing file, which getSendScale handles as 0 percent.
    	fileLength=file.length();
    	
    }
    
    /**
     * Returns 0 to 100 as an integer, rounded down. Example: 512 of 2048 bytes gives 51200 / 2048
     * = 25. The 100L makes the product a long, so large byte counts don't overflow an int.
     */
    public int getSendScale(){
    	if (fileLength == 0) {
    		return 0;
    	}
    	return (int) (sendByte * 100L / fileLength);
    }
    
    
    /**
     * Matching is exact and case-sensitive, and the default is application/zip. "photo.jpg" gives
     * image/jpeg, but "photo.JPG" gives application/zip. A name with no dot uses the whole path as
     * its extension, and "/dir.v2/file" tests "v2/file"; neither matches, so both get the default.
     */
    private String getContentType() {//根据文件的后缀名，确定其文件属性
        String contentType = "application/zip";
        String fileEndWitsh = fileFullName.substring(fileFullName.lastIndexOf(".") + 1);
        for (int i = 0; i < extensionNames.length; i++) {
            if (extensionNames[i].equals(fileEndWitsh)) {
                contentType = contentTypes[i];
                break;
            }
        }

        return contentType;

    }
    
	/**
	 * Instance field initializers run before the constructor body, so both arrays are ready when
	 * the constructor calls getContentType, even though they are declared after it.
	 */
	private  String[] extensionNames = { "ai", "aif", "aifc", "aiff", "asc",
		"au", "avi", "bcpio", "bin", "bmp", "cdf", "class", "cpio",
		"cpt", "csh", "css", "dcr", "dir", "djv", "djvu", "dll",
		"dms", "doc", "dvi", "dxr", "eps", "etx", "exe", "ez", "gif",
		"gtar", "hdf", "hqx", "htm", "html", "ice", "ief", "iges",
		"igs", "jpe", "jpeg", "jpg", "js", "kar", "latex",
		"lha", "lzh", "m3u", "man", "me", "mesh", "mid", "midi",
		"mif", "mov", "movie", "mp2", "mp3", "mpe", "mpeg", "mpg",
		"mpga", "ms", "msh", "mxu", "nc", "oda", "pbm", "pdb", "pdf",
		"pgm", "pgn", "png", "pnm", "ppm", "ppt", "ps", "qt", "ra",
		"ram", "ras", "rgb", "rm", "roff", "rpm", "rtf", "rtx", "sgm",
		"sgml", "sh", "shar", "silo", "sit", "skd", "skm", "skp", "skt",
		"smi", "smil", "snd", "so", "spl", "src", "sv4cpio", "sv4crc",
		"swf", "t", "tar", "tcl", "tex", "texi", "texinfo", "tif", "tiff",
		"tr", "tsv", "txt", "ustar", "vcd", "vrml", "wav", "wbmp",
		"wbxml", "wml", "wmlc", "wmls", "wmlsc", "wrl", "xbm", "xht",
		"xhtml", "xls", "xml", "xpm", "xsl", "xwd", "xyz", "zip", "3gp" };

	/**
	 * Must stay index-aligned with extensionNames and of the same length; inserting or removing an
	 * entry in only one array shifts every later mapping.
	 */
	private  String[] contentTypes = { "application/postscript", "audio/x-aiff", "audio/x-aiff",
		"audio/x-aiff", "text/plain", "audio/basic", "video/x-msvideo",
		"application/x-bcpio", "application/octet-stream", "image/bmp",
		"application/x-netcdf", "application/octet-stream",
		"application/x-cpio", "application/mac-compactpro",
		"application/x-csh", "text/css", "application/x-director",
		"application/x-director", "image/vnd.djvu", "image/vnd.djvu",
		"application/octet-stream", "application/octet-stream",
		"application/msword", "application/x-dvi", "application/x-director",
		"application/postscript", "text/x-setext", "application/octet-stream",
		"application/andrew-inset", "image/gif", "application/x-gtar",
		"application/x-hdf", "application/mac-binhex40", "text/html",
		"text/html", "x-conference/x-cooltalk", "image/ief", "model/iges",
		"model/iges", "image/jpeg", "image/jpeg", "image/jpeg",
		"application/x-javascript", "audio/midi", "application/x-latex",
		"application/octet-stream", "application/octet-stream",
		"audio/x-mpegurl", "application/x-troff-man", "application/x-troff-me",
		"model/mesh", "audio/midi", "audio/midi", "application/vnd.mif",
		"video/quicktime", "video/x-sgi-movie", "audio/mpeg", "audio/mpeg",
		"video/mpeg", "video/mpeg", "video/mpeg", "audio/mpeg",
		"application/x-troff-ms", "model/mesh", "video/vnd.mpegurl",
		"application/x-netcdf", "application/oda", "image/x-portable-bitmap",
		"chemical/x-pdb", "application/pdf", "image/x-portable-graymap",
		"application/x-chess-pgn", "image/png", "image/x-portable-anymap",
		"image/x-portable-pixmap", "application/vnd.ms-powerpoint",
		"application/postscript", "video/quicktime", "audio/x-realaudio",
		"audio/x-pn-realaudio", "image/x-cmu-raster", "image/x-rgb",
		"audio/x-pn-realaudio", "application/x-troff",
		"audio/x-pn-realaudio-plugin", "text/rtf", "text/richtext",
		"text/sgml", "text/sgml", "application/x-sh",
		"application/x-shar", "model/mesh", "application/x-stuffit",
		"application/x-koan", "application/x-koan",
		"application/x-koan", "application/x-koan", "application/smil",
		"application/smil", "audio/basic", "application/octet-stream",
		"application/x-futuresplash", "application/x-wais-source",
		"application/x-sv4cpio", "application/x-sv4crc",
		"application/x-shockwave-flash", "application/x-troff",
		"application/x-tar", "application/x-tcl", "application/x-tex",
		"application/x-texinfo", "application/x-texinfo", "image/tiff",
		"image/tiff", "application/x-troff", "text/tab-separated-values",
		"text/plain", "application/x-ustar", "application/x-cdlink",
		"model/vrml", "audio/x-wav", "image/vnd.wap.wbmp",
		"application/vnd.wap.wbxml", "text/vnd.wap.wml",
		"application/vnd.wap.wmlc", "text/vnd.wap.wmlscript",
		"application/vnd.wap.wmlscriptc", "model/vrml", "image/x-xbitmap",
		"application/xhtml+xml", "application/xhtml+xml", "application/vnd.ms-excel",
		"text/xml", "image/x-xpixmap", "text/xml",
		"image/x-xwindowdump", "chemical/x-xyz",
		"application/zip", "video/3gpp" };
	
}
