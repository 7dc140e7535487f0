/*
 * Dispatches binary frames to decoders chosen by a command byte. Decoders are registered, through
 * addDecoder or annotation scanning in loadDecoders, under that byte's uppercase hex string.
 * onReceived reads the same byte from each frame, converts it the same way and looks up the
 * decoder. Subclasses decide where the command byte sits and how frames are checked and printed.
 * init registers services through initServices before setting up tasks with the given pool sizes.
 */
package com.brameto.common.socket.framework.base.manager.handler;

import com.brameto.common.socket.common.utils.SpringBeanUtils;
import com.brameto.common.socket.framework.annotation.NetDecoder;
import com.brameto.common.socket.framework.base.decoder.Decoder;
import com.brameto.common.socket.framework.base.manager.container.IDecoderContainer;
import com.brameto.common.socket.framework.base.manager.container.impl.DefaultDecoderContainer;

import java.util.Arrays;
import java.util.Map;

import org.jboss.netty.channel.Channel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <P>类描述：基础字节服务管理器</P>
 *
 */
public abstract class BaseByteServiceManager extends BaseServiceManager {

    private static final Logger log = LoggerFactory.getLogger(BaseByteServiceManager.class);

    protected final IDecoderContainer container;

    /**
     * When true, every frame is printed before the check; when false, a frame is printed after the
     * check only if its decoder's isLog returns true.
     */
    protected boolean printReceivedLog;

    public BaseByteServiceManager() {
        container = new DefaultDecoderContainer();
    }

    public void init(final int corePoolSize, final int maxPoolSize) {
        initJsonServiceContainer();
        initTask(corePoolSize, maxPoolSize);
        postInitProcess();
    }

    private void postInitProcess() {
        log.debug(getName() + " initialize successfully");
    }

    @Override
    public void onReceived(Object sender, final Channel channel, String status, Object obj) {
        // All checks and decoding run inside the task given to execute; any exception is caught
        // and only its message is logged.
        Runnable serviceTask = () -> {
            try {
                if (!(obj instanceof byte[])) {
                    log.error("FrameDecoder only can decode byte frame,but message is not instance of byte[].");
                    return;
                }
                byte[] content = (byte[]) obj;
                if (printReceivedLog) {
                    printReceivedInfo(channel, content);
                }
                if (!examineReceivedInfo(channel, content)) {
                    log.error("Channel-[" + channel.getRemoteAddress() + "] Examine data failure");
                    return;
                }
                // bindCommandPoint is the index of the command byte; a frame shorter than that
                // index throws and ends in the catch below.
                byte command = content[bindCommandPoint()];
                Decoder frameDecoder = getDecoderByCommandNum(command);
                // A command with no registered decoder is dropped without a log entry.
                if (frameDecoder != null) {
                    // Skipped when printReceivedLog is set, because the frame was already printed
                    // above.
                    if (!printReceivedLog && frameDecoder.isLog()) {
                        printReceivedInfo(channel, content);
                    }
                    frameDecoder.doDecode(channel, content);
                }
            } catch (Exception ex) {
                log.error("FrameDecoderManager catch exception : " + ex.getMessage());
            }
        };
        this.execute(serviceTask);
    }

    /**
     * 通过命令数字获取对应的解码器
     *
     * @param command 命令
     * @return 解码器
     */
    public Decoder getDecoderByCommandNum(byte command) {
        // Masks the signed byte to 0 to 255 and formats it without padding: byte -81 is 0xAF and
        // gives "AF", and byte 10 gives "A". The key must match addDecoder's format exactly.
        return this.container.getDecoder(Integer.toHexString(0xFF & command).toUpperCase());
    }

    /**
     * 添加具体的解码器
     *
     * @param decoder 解码器
     */
    public void addDecoder(Decoder decoder) {
        // Uses the same key format as lookup; two decoders with the same command byte end the
        // process through the container's duplicate check.
        this.container.addDecoder(Integer.toHexString(0xFF & decoder.getName()).toUpperCase(), decoder);
    }

    /**
     * Registers each NetDecoder-annotated bean that implements Decoder and whose managerNames is
     * empty or contains this manager's getName. init does not call this itself, so a subclass has
     * to, for example from initServices.
     */
    protected void loadDecoders() {
        Map<String, Object> beans = SpringBeanUtils.getBeansWithAnnotation(NetDecoder.class);
        if (beans.size() < 1) {
            return;
        }
        beans.forEach((key, value) -> {
            if (value instanceof Decoder) {
                NetDecoder netDecoder = SpringBeanUtils.findAnnotationOnBean(key, NetDecoder.class);
                String[] managers = netDecoder.managerNames();
                if (managers.length == 0 || Arrays.asList(managers).contains(getName())) {
                    Decoder decoder = (Decoder) value;
                    this.addDecoder(decoder);
                }
            }
        });
    }

    /**
     * 初始化Json服务容器
     */
    private void initJsonServiceContainer() {
        initServices();
    }

    /**
     *   重载该方法初始化服务
     */
    protected abstract void initServices();

    protected abstract int bindCommandPoint();

    protected abstract void printReceivedInfo(Channel channel, byte[] content);

    protected abstract boolean examineReceivedInfo(Channel channel, byte[] content);

    public void setPrintReceivedLog(final boolean printReceivedLog) {
        this.printReceivedLog = printReceivedLog;
    }
}
