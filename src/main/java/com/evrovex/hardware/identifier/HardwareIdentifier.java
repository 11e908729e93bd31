/*
 * Collects CPU, baseboard, disk and graphics card identity values through the OSHI library and
 * renders them as one XML string. getHardwareIdentifierXml queries the hardware abstraction layer
 * and copies the values into Identifier records held on a local HardwareIdentifier. It then writes
 * board, cpu, each disk and each graphics card, in that fixed order, through appendXml. Any OSHI
 * object that comes back null leaves its fields null, and those fields become empty elements.
 */
package com.evrovex.hardware.identifier;

import java.util.ArrayList;
import java.util.List;

import oshi.SystemInfo;
import oshi.hardware.Baseboard;
import oshi.hardware.CentralProcessor;
import oshi.hardware.ComputerSystem;
import oshi.hardware.GraphicsCard;
import oshi.hardware.HWDiskStore;
import oshi.hardware.HardwareAbstractionLayer;

public class HardwareIdentifier {
	/**
	 * Holds four nullable strings, and each source fills only some of them: the board gets no
	 * name, disks get no manufacturer, graphics cards get no serial, and the cpu may get all four.
	 */
	public static class Identifier{
		public String name;
		public String model;
		public String manufacturer;
		public String serial;
	}

	
	public Identifier board;
	public Identifier cpu;
	public List<Identifier> disk;
	public List<Identifier> graphicsCard;
	
	/**
	 * Writes name, model, serial and manufacturer in that fixed order. A null or empty value still
	 * yields an empty element such as <serial></serial>, so every record has the same shape.
	 * Non-empty values are wrapped in CDATA so that characters like < or & need no escaping.
	 */
	private static void appendXml(Identifier x,StringBuilder sb){
		sb.append("<name>");
		if(x.name!=null && x.name.length()>0){
			sb.append("<![CDATA[").append(x.name).append("]]>");
		}
		sb.append("</name>");
		
		sb.append("<model>");
		if(x.model!=null && x.model.length()>0){
			sb.append("<![CDATA[").append(x.model).append("]]>");
		}
		sb.append("</model>");
		
		sb.append("<serial>");
		if(x.serial!=null && x.serial.length()>0){
			sb.append("<![CDATA[").append(x.serial).append("]]>");
		}
		sb.append("</serial>");
		
		sb.append("<manufacturer>");
		if(x.manufacturer!=null && x.manufacturer.length()>0){
			sb.append("<![CDATA[").append(x.manufacturer).append("]]>");
		}
		sb.append("</manufacturer>");
	}
	
	public static String getHardwareIdentifierXml(){
		SystemInfo systeminfo = new SystemInfo(); 
		HardwareAbstractionLayer hardware=systeminfo.getHardware();
		//处理器 
		CentralProcessor processor=hardware.getProcessor(); 
		//计算机信息
		ComputerSystem computerSystem = hardware.getComputerSystem();
		//硬盘信息
		List<HWDiskStore> diskList=hardware.getDiskStores();
		//显卡信息
		List<GraphicsCard> graphicsCardList=hardware.getGraphicsCards();
		
		// Board and cpu records are created before any lookup so that appendXml always receives a
		// non-null record, even when OSHI supplies nothing.
		HardwareIdentifier x=new HardwareIdentifier();
		x.board=new Identifier();
		x.cpu=new Identifier();
		x.disk=new ArrayList<>();
		x.graphicsCard=new ArrayList<>();
		
		//处理器和cpu
		if(processor!=null){
			CentralProcessor.ProcessorIdentifier pi = processor.getProcessorIdentifier();
			if(pi!=null){
				x.cpu.manufacturer = pi.getVendor();
				x.cpu.model = pi.getModel();
				x.cpu.name = pi.getName();
				x.cpu.serial = pi.getProcessorID();
			}
		}
		
		//主板信息
		if(computerSystem!=null){
			Baseboard baseboard = computerSystem.getBaseboard();
			if(baseboard!=null){
				x.board.manufacturer = baseboard.getManufacturer();
				x.board.model = baseboard.getModel();
				x.board.serial = baseboard.getSerialNumber();
			}
		}
		
		//硬盘信息
		if(diskList!=null){
			for(HWDiskStore disk:diskList){
				Identifier id=new Identifier();
				// Each record is added before its fields are set, giving one record per disk in
				// the order of OSHI's list.
				x.disk.add(id);
				id.name = disk.getName();
				id.model = disk.getModel();
				id.serial = disk.getSerial();
			}
		}
		
		//显卡信息
		if(graphicsCardList!=null){
			// OSHI gives no serial for a graphics card, so serial stays empty.
			for(GraphicsCard card:graphicsCardList){
				Identifier id=new Identifier();
				x.graphicsCard.add(id);
				id.name = card.getName();
				// The device ID is what fills the model slot for a card.
				id.model = card.getDeviceId();
				id.manufacturer = card.getVendor();
			}
		}
		
		
		
		//生成xml
		StringBuilder sb=new StringBuilder(256);
		// The declaration names UTF-8, the same charset main uses to encode this text.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		sb.append("<hardwareIdentifier>");
		
		
		sb.append("<board>");
		appendXml(x.board,sb);
		sb.append("</board>");
		
		sb.append("<cpu>");
		appendXml(x.cpu,sb);
		sb.append("</cpu>");

		// With zero disks or cards no element of that kind appears at all, whereas board and cpu
		// are always written.
		for(Identifier id:x.disk){
			sb.append("<disk>");
			appendXml(id,sb);
			sb.append("</disk>");
		}
		for(Identifier id:x.graphicsCard){
			sb.append("<graphicsCard>");
			appendXml(id,sb);
			sb.append("</graphicsCard>");
		}
		
		sb.append("</hardwareIdentifier>");
		return sb.toString();
	}
}
