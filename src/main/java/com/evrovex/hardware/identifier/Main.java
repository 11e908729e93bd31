/*
 * Serves as the program's entry point. When launched from a jar, it adds every other .jar in that
 * jar's directory to the system class loader. Given the argument "hardwareIdentifier", it then
 * prints the hardware XML after passing its UTF-8 bytes through BytesTool.compressBytes.
 * findJarDir must run first, because it sets isJarStart as a side effect and caches the directory
 * in startupDir. With no arguments, only the jar loading happens.
 */
package com.evrovex.hardware.identifier;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collection;

public class Main{
	/**
	 * 启动文件所在的目录
	 */
	private static File startupDir;
	/**
	 * Only findJarDir sets this, and it becomes true when the code source URL ends in ".jar"; it
	 * stays false until that method has run.
	 */
	private static boolean isJarStart;
	public static void main(String[] args) throws Exception{
		File jarStartDir = Main.findJarDir();
		if(isJarStart && jarStartDir.exists() && jarStartDir.isDirectory()){
			final Collection<URL> jarURL=new ArrayList<>();
			// The filter gathers URLs as a side effect and always returns false, so the array that
			// listFiles returns is empty and ignored. The launcher's own HardwareInfo.jar is left
			// out.
			jarStartDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					if(file.isFile()){
						String filename=file.getName();
						if(filename.endsWith(".jar")){
							if(!"HardwareInfo.jar".equals(filename)){
								try {
									jarURL.add(file.toURI().toURL());
								} catch (MalformedURLException e) {
									// A jar whose URL cannot be built is reported and skipped,
									// while the remaining jars are still collected.
									e.printStackTrace();
								}
							}
						}
					}
					return false;
				}
			});
			if(!jarURL.isEmpty()){
				Main.loadJarOrClass(jarURL);
			}
		}
		if(args==null || args.length<1){
			return;
		}
		if("hardwareIdentifier".equals(args[0])){
			String text=HardwareIdentifier.getHardwareIdentifierXml();
			byte[] bytes=text.getBytes("UTF-8");
			String code = BytesTool.compressBytes(bytes);
			System.out.println("hardwareIdentifier="+code);
		}
	}
	

	/**
	 * 加载jar包   
	 * 
	 * @param urlset 保存jar包的url集合
	 * 
	 * @throws Exception 加载过程中出现问题会抛此异常   
	 */
	public static void loadJarOrClass(Collection<URL> urlset) throws Exception{
		// From Java 9 on the system class loader is no URLClassLoader and takes no jars this way,
		// so there the jars are skipped.
		if(!(ClassLoader.getSystemClassLoader() instanceof URLClassLoader)){
			return;
		}
		// addURL is not public, so reflection is used to append each jar to the system class
		// loader.
		Method addURLMethod=URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
		addURLMethod.setAccessible(true);//private->public
		for(URL url:urlset){
			// URLs are appended in the collection's iteration order, which is the order in which
			// listFiles visited the files.
			addURLMethod.invoke(ClassLoader.getSystemClassLoader(), url);
		}
	}
	
	
	/**
	 * 获取启动jar包的目录
	 * @return 返回启动的jar包所在的目录，非jar包启动时返回bin的上级目录；获取不到CodeSource时返回null
	 */
	public static File findJarDir(){
		//如果已经有了值，就不需要重新查找了
		if(startupDir == null) {
			//获取当前类的CodeSource
			ProtectionDomain pd = Main.class.getProtectionDomain();
			if(pd == null) return null;
	
			CodeSource cs = pd.getCodeSource();
			if(cs == null) return null;
	
			URL loc = cs.getLocation();
			if(loc == null) return null;
	
			// For example, "file:/opt/app/HardwareInfo.jar" becomes "file:/opt/app". A classes
			// location "file:/work/proj/bin/" first loses its trailing slash and then "/bin",
			// giving "file:/work/proj".
			String result = loc.toString();
			// 如果是通过jar包启动的
			if(result.endsWith(".jar")) {
				isJarStart=true;
				//去掉文件名称，只保留目录
				result = result.substring(0, result.lastIndexOf('/'));
			}else{
				// 如果是非jar包启动，从bin目录起跳去掉bin
				if(result.endsWith("/")) {
					result = result.substring(0, result.length() - 1);
				}
				if(result.endsWith("/bin")) {
					result = result.substring(0, result.lastIndexOf('/'));
				}
			}
			if(result == null) {
				throw new RuntimeException("Can not find the app boot path.");
			}
			//如果首字母为大写转成小写
			if(Character.isUpperCase(result.charAt(0))) {
				// Only the first character is lowered, which here is the first letter of the URI
				// scheme; for example, "File:/x" becomes "file:/x".
				char[] chars = result.toCharArray();
				chars[0] = Character.toLowerCase(chars[0]);
				result = new String(chars);
			}
			try {
				// The result is cached, so later calls return the same File without recomputing
				// it. A string that does not parse as a URI is rethrown as an unchecked exception.
				startupDir=new File(new URI(result));
			} catch (URISyntaxException e) {
				throw new RuntimeException(e);
			}
		}
		return startupDir;
	}

}
