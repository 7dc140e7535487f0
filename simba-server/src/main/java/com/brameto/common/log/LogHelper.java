/*
 * Sets up log4j and writes application log lines. configure loads an XML configuration from the
 * etc directory, while configureRootLog builds the root logger's appenders in code from a log mode
 * and three file paths. The static level methods do not log directly: each wraps its message in a
 * LogTask against one shared log4j logger and queues it on LoggerExecutor, so callers return
 * before anything is written.
 */
package com.brameto.common.log;

import com.brameto.GlobalParam;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 用于进行日志记录。供三层框架使用
 * 
 */
public class LogHelper {

    /**
     * Every message from the static methods is logged under this one category, so the %c{1} field
     * shows LogHelper rather than the calling class.
     */
    private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(LogHelper.class);

    /**
     * 配置Log4j日志文件
     *
     * @param configFilePath
     * @param verboseLogPath
     * @param accessLogPath
     * @param errorLogPath
     */
    public  static void configure(String configFilePath, String verboseLogPath, String accessLogPath, String errorLogPath) {
        FileReader fileReader = null;
        BufferedReader bufferedFileReader = null;

        try {
            // The path is relative to the working directory: the etc folder, then
            // GlobalParam.PATH_SEP, then configFilePath.
            File configFile = new File("etc" + GlobalParam.PATH_SEP + configFilePath);
            fileReader = new FileReader(configFile);
            bufferedFileReader = new BufferedReader(fileReader);
            StringBuilder sb = new StringBuilder();
            String line = "";
            while ((line = bufferedFileReader.readLine()) != null) {
                sb.append(line + "\n");
            }
            String content = sb.toString();
            
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();

            InputStream inputStream = new ByteArrayInputStream(content.getBytes());
            Document doc = builder.parse(inputStream);
            Element e = doc.getDocumentElement();
            DOMConfigurator.configure(e);

        } catch (Exception ex) {
            // Any failure, such as a missing file or malformed XML, is printed to standard output
            // and not rethrown, so log4j keeps whatever configuration it had before.
            System.out.println("[LogHelper.configure] : configure Log4j Error : " + ex);
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException ex) {
                }
            }

            if (bufferedFileReader != null) {
                try {
                    bufferedFileReader.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * 按日志模式配置根日志：access(INFO以上)和error(ERROR)文件总是写入；
     * verbose模式再写verbose文件(DEBUG以上)，debug模式另外输出到控制台。
     *
     * @param logMode GlobalParam.LOG_MODE
     * @param verboseLogPath
     * @param accessLogPath
     * @param errorLogPath
     */
    public static void configureRootLog(int logMode, String verboseLogPath, String accessLogPath, String errorLogPath) throws IOException {
        // Each line carries a timestamp to the millisecond, the level padded to five characters,
        // the thread name, the last part of the logger name and the message.
        PatternLayout layout = new PatternLayout("%d{yyyy-MM-dd HH:mm:ss,SSS} %-5p [%t] %c{1} - %m%n");
        org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
        // Clearing first means a second call replaces the appenders instead of writing every line
        // twice.
        root.removeAllAppenders();
        // The thresholds split the output: a WARN line goes to the access file only, while an
        // ERROR line goes to both the access and error files.
        root.addAppender(createFileAppender(layout, accessLogPath, Level.INFO));
        root.addAppender(createFileAppender(layout, errorLogPath, Level.ERROR));
        if (logMode == GlobalParam.DEBUG_MODE || logMode == GlobalParam.VERBOSE_MODE) {
            root.setLevel(Level.DEBUG);
            root.addAppender(createFileAppender(layout, verboseLogPath, Level.DEBUG));
            if (logMode == GlobalParam.DEBUG_MODE) {
                root.addAppender(new ConsoleAppender(layout));
            }
        } else {
            // Outside the debug and verbose modes the root level is INFO, so DEBUG messages are
            // dropped before any appender sees them.
            root.setLevel(Level.INFO);
        }
    }

    private static FileAppender createFileAppender(PatternLayout layout, String path, Level threshold) throws IOException {
        // Append mode keeps earlier file contents; the constructor opens the file at once, and an
        // IOException propagates out of configureRootLog, leaving any appenders already added
        // still attached.
        FileAppender appender = new FileAppender(layout, path, true);
        appender.setThreshold(threshold);
        return appender;
    }

    /**
     * 写入DEBUG日志
     *
     * @param message
     */
    public static void debug(Object message) {
        write(LogTask.DEBUG, message);
    }

    /**
     * 写入ERROR日志
     *
     * @param message
     */
    public static void error(Object message) {
        write(LogTask.ERROR, message);
    }

    /**
     * 写入ERROR日志
     *
     * @param message
     */
    public static void fatal(Object message) {
        // LogTask has no fatal level, so fatal messages are written at ERROR.
        write(LogTask.ERROR, message);
    }

    /**
     * 写入INFO日志
     *
     * @param message
     */
    public static void info(Object message) {
        write(LogTask.INFO, message);
    }

    /**
     * 写入TRACE日志
     *
     * @param message
     */
    public static void trace(Object message) {
        // Trace messages are written at DEBUG, the finest level LogTask offers.
        write(LogTask.DEBUG, message);
    }

    /**
     * 写入WARN日志
     *
     * @param message
     */
    public static void warn(Object message) {
        write(LogTask.WARN, message);
    }

    /**
     * 写入日志
     *
     * @param level
     * @param message
     */
    private static void write(int level, Object message) {
        // Returns at once; the log4j call happens later on a LoggerExecutor thread through a new
        // Log4jLogger wrapper.
        LoggerExecutor.getInstance().execute(new LogTask(new Log4jLogger(logger), message, level));
    }
}
