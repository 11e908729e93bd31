/*
 * Runs Main in-process with standard output captured and checks what it prints. The
 * hardwareIdentifier test decodes the single printed line from Base64, gunzips it and parses it as
 * XML. It then compares the board, cpu, disk and graphicsCard elements, in order, with a fresh
 * OSHI query of the same machine. The other tests check that no argument or an unknown one prints
 * nothing, that loadJarOrClass completes, and that findJarDir resolves to target/classes.
 */
package com.evrovex.hardware.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import oshi.SystemInfo;
import oshi.hardware.GraphicsCard;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;

public class MainTest {
	/**
	 * Swaps System.out for a UTF-8 buffer; the finally block restores the original even when main
	 * throws, so later tests still print normally.
	 */
	private static String run(String... args) throws Exception{
		PrintStream old=System.out;
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		System.setOut(new PrintStream(out,true,"UTF-8"));
		try{
			Main.main(args);
		}finally{
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	/** Checks that the element holds exactly name, model, serial, manufacturer and returns its name. */
	private static String fields(Element e){
		String[] tags={"name","model","serial","manufacturer"};
		int i=0;
		// Walks direct children in order, so whitespace text between tags or a fifth child fails
		// the check, the latter by running past the four-entry array.
		for(Node n=e.getFirstChild();n!=null;n=n.getNextSibling()){
			assertEquals(tags[i++],n.getNodeName());
		}
		// Catches an element with fewer than four children.
		assertEquals(tags.length,i);
		return e.getElementsByTagName("name").item(0).getTextContent();
	}

	/**
	 * Lets a null value from OSHI match the element's empty text content.
	 */
	private static String orEmpty(String s){
		return s==null?"":s;
	}

	@Test
	public void hardwareIdentifierPrintsCompressedXml() throws Exception{
		String out=run("hardwareIdentifier");
		assertTrue(out,out.startsWith("hardwareIdentifier="));
		// A trailing newline still gives length 1, since split drops trailing empty strings.
		assertEquals(1,out.split("\n").length);
		byte[] gz=Base64.getDecoder().decode(out.trim().substring("hardwareIdentifier=".length()));
		Element root=DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new GZIPInputStream(new ByteArrayInputStream(gz))).getDocumentElement();
		assertEquals("hardwareIdentifier",root.getNodeName());

		HardwareAbstractionLayer hardware=new SystemInfo().getHardware();
		NodeList boards=root.getElementsByTagName("board");
		assertEquals(1,boards.getLength());
		// Only the board's field layout is checked, not its values.
		fields((Element)boards.item(0));
		NodeList cpus=root.getElementsByTagName("cpu");
		assertEquals(1,cpus.getLength());
		Element cpu=(Element)cpus.item(0);
		assertEquals(orEmpty(hardware.getProcessor().getProcessorIdentifier().getName()),fields(cpu));
		assertEquals(orEmpty(hardware.getProcessor().getProcessorIdentifier().getVendor()),
				cpu.getElementsByTagName("manufacturer").item(0).getTextContent());
		List<HWDiskStore> disks=hardware.getDiskStores();
		NodeList diskElements=root.getElementsByTagName("disk");
		assertEquals(disks.size(),diskElements.getLength());
		for(int i=0;i<disks.size();i++){
			assertEquals(orEmpty(disks.get(i).getName()),fields((Element)diskElements.item(i)));
		}
		List<GraphicsCard> cards=hardware.getGraphicsCards();
		NodeList cardElements=root.getElementsByTagName("graphicsCard");
		assertEquals(cards.size(),cardElements.getLength());
		for(int i=0;i<cards.size();i++){
			assertEquals(orEmpty(cards.get(i).getName()),fields((Element)cardElements.item(i)));
		}
	}

	@Test
	public void noOrOtherArgumentPrintsNothing() throws Exception{
		assertEquals("",run());
		assertEquals("",run("other"));
	}

	@Test
	public void loadJarOrClassDoesNotFailOnThisRuntime() throws Exception{
		// The jar need not exist; only completion without an exception is tested.
		Main.loadJarOrClass(Collections.singletonList(new File("other.jar").toURI().toURL()));
	}

	@Test
	public void findJarDirGivesClassesFolderWhenNotStartedFromJar() throws Exception{
		// Both sides are canonicalised so a relative and an absolute path compare equal.
		assertEquals(new File("target/classes").getCanonicalFile(),Main.findJarDir().getCanonicalFile());
	}
}
