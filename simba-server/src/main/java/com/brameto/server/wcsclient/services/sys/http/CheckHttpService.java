/*
 * Serves three POST endpoints that check a client against the license table through the shared
 * DaoLicense instance. check_version compares the client's version string with
 * GlobalParam.CURRENT_VERSION. check_license looks up the machine code: a known machine is
 * reported as authorized or not, and an unknown one gets a new row with a generated license code.
 * register then accepts that license code together with the machine code and marks the row valid.
 * A machine must therefore pass through check_license before register can match it.
 */
package com.brameto.server.wcsclient.services.sys.http;

import com.brameto.common.common.database.bean.ParamBean;
import com.brameto.common.common.httpserver.httpservice.BaseHttpService;
import com.brameto.common.common.httpserver.httpservice.IHttpRequest;
import com.brameto.common.utils.StringUtil;
import com.brameto.server.GlobalParam;
import com.brameto.server.wcsclient.models.DaoLicense;
import com.brameto.server.wcsclient.services.utils.ResponseUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

import javax.servlet.jsp.jstl.sql.Result;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpRequest;

public class CheckHttpService extends BaseHttpService {

    public final static String NAME = "check";

    /**
     * 检查版本接口
     *
     * @param ch
     * @param content
     */
    @IHttpRequest(Url = "check_version", Method = "POST")
    public void CheckVersion(Channel ch, Map<String, Object> content, HttpRequest request) {

        // The match is an exact string comparison, so any difference in text, even in spacing or
        // format, takes the failure branch.
        String version = getStringByParam(content, "version");
        Map<String, Object> responseParam;
        if (version.equals(GlobalParam.CURRENT_VERSION)) {
            responseParam = ResponseUtil.CreateResponseMap(true, "版本验证成功!");

        } else {
            responseParam = ResponseUtil.CreateResponseMap(false, "版本不符!");
        }
        // Both branches only build the map, so the reply is written to the channel once, here.
        renderJson(ch, responseParam, request);

    }

    /**
     * 检查授权码接口
     *
     * @param ch
     * @param content
     */
    @IHttpRequest(Url = "check_license", Method = "POST")
    public void CheckLicense(Channel ch, Map<String, Object> content, HttpRequest request) {

        String licenseInfo = getStringByParam(content, "licenseInfo");
        Map<String, Object> responseParam;
        // This map first filters the lookup by machine_code. When no row exists it is reused as
        // the insert values, so the new row keeps that machine code.
        Map<String, ParamBean> map = new HashMap<>();
        map.put("machine_code", new ParamBean(licenseInfo));
        // A null result is handled apart from an empty one: null is reported as a server fault,
        // while zero rows leads to registration.
        Result result =
                DaoLicense.GetInstance().GetAllData(map,
                        null,
                        null,
                        null,
                        null,
                        false);
        if (result == null) {
            responseParam = ResponseUtil.CreateResponseMap(false, "服务器可能有点小故障!");
            // On a lookup failure isNeedLicense is false, so the client is not told to enter a
            // license.
            responseParam.put("isNeedLicense", false);
        } else {
            if (result.getRowCount() > 0) {

                // Only the first row is read, so if several rows share a machine code the rest are
                // ignored.
                SortedMap machineInfo = result.getRows()[0];

                // Only the string "1" counts as authorized. Any other value, such as "0", gives
                // success false with isNeedLicense true.
                if (machineInfo.get("is_valid").equals("1")) {
                    responseParam = ResponseUtil.CreateResponseMap(true, "设备已被授权!");
                    responseParam.put("isNeedLicense", false);
                } else {
                    responseParam = ResponseUtil.CreateResponseMap(false, "设备未授权!");
                    responseParam.put("isNeedLicense", true);
                }

            } else {
                // The generated license_code is added next to the machine_code still in the map.
                // is_valid is not set here, so the new machine stays unauthorized until register
                // succeeds with this code.
                map.put("license_code", new ParamBean(StringUtil.getLicenseCode()));
                int insertResult = DaoLicense.GetInstance().AddNewDataInfo(map);

                if (insertResult > 0) {
                    // A successful registration still returns success false, because the machine
                    // is not yet authorized. isNeedLicense true tells the client to ask for the
                    // code.
                    responseParam = ResponseUtil.CreateResponseMap(false, "机器注册成功，等待授权!");
                    responseParam.put("isNeedLicense", true);
                } else {
                    responseParam = ResponseUtil.CreateResponseMap(false, "服务器可能有点小故障!");
                    responseParam.put("isNeedLicense", false);
                }
            }
        }


        renderJson(ch, responseParam, request);
    }


    /**
     * 注册请求
     *
     * @param ch
     * @param content
     */
    @IHttpRequest(Url = "register", Method = "POST")
    public void Register(Channel ch, Map<String, Object> content, HttpRequest request) {

        Map<String, Object> responseParam;

        String userName = getStringByParam(content, "userName");
        String registerCode = getStringByParam(content, "registerCode");
        String license = getStringByParam(content, "license");

        Map<String, ParamBean> map = new HashMap<>();
        // The "license" parameter is matched against machine_code, and "registerCode" against
        // license_code. Both must match the same row.
        map.put("machine_code", new ParamBean(license));
        map.put("license_code", new ParamBean(registerCode));
        Result result =
                DaoLicense.GetInstance().GetAllData(map,
                        null,
                        null,
                        null,
                        null,
                        false);
        // A null result and an empty result both give the same failure, so a lookup error cannot
        // be told apart from a wrong code.
        if (result != null && result.getRowCount() > 0) {
            responseParam = ResponseUtil.CreateResponseMap(true, "注册码验证成功!");
            // The filter entries are cleared so the update sets only user_name and is_valid. The
            // row is chosen by machine_code equal to the license value.
            map.clear();
            map.put("user_name", new ParamBean(userName));
            map.put("is_valid", new ParamBean("1"));
            // The update count is not checked, so success is reported even if no row was changed.
            DaoLicense.GetInstance().UpdateDataByCondition(
                    map,
                    "machine_code",
                    license);

        } else {
            responseParam = ResponseUtil.CreateResponseMap(false, "注册码验证失败!");
        }


        renderJson(ch, responseParam, request);
    }
}
