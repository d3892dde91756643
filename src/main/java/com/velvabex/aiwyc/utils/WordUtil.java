/*
 * Extracts plain text from Word files with Apache POI. readWordDoc reads the binary .doc format
 * through POIFSFileSystem and HWPFDocument, and readWordDocx reads .docx through XWPFDocument and
 * XWPFWordExtractor. Neither throws: any exception is printed, and a fixed hint string is returned
 * in place of the text.
 */
package com.velvabex.aiwyc.utils;

import java.io.FileInputStream;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class WordUtil {
    /**
     * 读取doc文件内容
     *
     * @param filePath doc文件路径
     */
    public static String readWordDoc(String filePath) {
        String text;
        try {
            // 用输入字节流获取要读取的word文件
            FileInputStream is = new FileInputStream(filePath);
            // 创建POIFSFileSystem对象
            POIFSFileSystem fs = new POIFSFileSystem(is);
            // 使用POIFSFileSystem对象实例化HWPFDocument
            HWPFDocument doc = new HWPFDocument(fs);
            // 获取word文档的全部文本信息
            text = doc.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
            // This hint comes back as the return value just like document text, so a caller can't
            // tell a failure apart by type alone.
            return "请检查文件是否损坏；可删除非图表等元素重试";
        }
        return text;
    }

    /**
     * 读取docx文件内容
     *
     * @param filePath docx文件路径
     */
    public static String readWordDocx(String filePath) {
        String text;
        try {
            // 用输入字节流获取要读取的word文件
            FileInputStream is = new FileInputStream(filePath);
            // 创建XWPFDocument对象
            XWPFDocument docx = new XWPFDocument(is);
            // 使用XWPFWordExtractor提取word文件文本内容。
            XWPFWordExtractor extractor = new XWPFWordExtractor(docx);
            // 返回提取的文本
            text = extractor.getText();
        } catch (Exception e) {
            e.printStackTrace();
            // Same rule as readWordDoc; this hint also suggests converting the file to .doc.
            return "请检查文件是否损坏；可删除非图表等元素，转成doc格式后重试";
        }
        return text;
    }
}
