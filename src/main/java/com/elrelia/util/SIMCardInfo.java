/*
 * Reads device and SIM identifiers through the telephony and wifi services fetched in the
 * constructor: the IMSI, the phone number, an operator name from the IMSI prefix, the cell
 * location and a MAC address. The three cell methods share one extraction. MCC comes from the
 * first three IMSI characters, then a GSM or CDMA branch fills the rest, and the methods differ
 * only in output form. MAC lookup tries the wifi connection info first and falls back to parsing
 * shell ifconfig output through callCmd.
 */
package com.elrelia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SIMCardInfo {
	/**
	 * Overwritten on each getIMSI call and never read elsewhere in this class.
	 */
	private String IMSI;
	private TelephonyManager telephonyManager;
	/**
	 * 调用手机wifi模块
	 */
	private WifiManager wifi;
	/**
	 * wifi物理地址
	 */
	public String macAddress = null; 
	public SIMCardInfo(Context context) {
		// 取得相关系统服务
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}
	public void stopWifi(){
		wifi.setWifiEnabled(false);
	}
	
	/**
	 * 获取手机的MAC地址
	 * @return
	 */
	public String getIMEIMAC(){
		// A null or empty wifi MAC falls back to getMacAddress, which runs a shell command and may
		// return an error message instead of an address.
		WifiInfo info =wifi.getConnectionInfo();
		if(info.getMacAddress()!=null&&!info.getMacAddress().equals("")){
			return info.getMacAddress();
		}else{
			return getMacAddress();
		}
	}
	public CellInfo getCellInfo() {
		// Fields not reached keep "0000". A null IMSI returns all defaults, and a location that is
		// neither GSM nor CDMA leaves only MCC set. In the CDMA branch, system id, base station id
		// and network id go into MNC, CELL and LAC.
		CellInfo ci =new CellInfo();
        
        String imsi = telephonyManager.getSubscriberId();
        if (imsi == null) {
            return ci;
        }
        
        ci.MCC = imsi.substring(0,3);
        CellLocation c = telephonyManager.getCellLocation();
        if (c instanceof GsmCellLocation) {
            ci.MNC = imsi.substring(4,5);
            ci.CELL = ((GsmCellLocation) c).getCid() + "";
            ci.LAC = ((GsmCellLocation) c).getLac() + "";
        } else if (c instanceof CdmaCellLocation) {
            ci.MNC = ((CdmaCellLocation) c).getSystemId() + "";
            ci.CELL = ((CdmaCellLocation) c).getBaseStationId() + "";
            ci.LAC = ((CdmaCellLocation) c).getNetworkId() + "";
        }
        return ci;
    }
	
	public Map<String,String> getcellMap(){
		// Keys depend on network type: GSM gives MCC, MNC, CELL and LAC, while CDMA gives MCC,
		// SID, BID and NID. A null IMSI or any other location type returns an empty map, with not
		// even MCC in it.
		Map<String,String> map =new HashMap<String,String>();
		CellInfo ci =new CellInfo();
		
		String imsi = telephonyManager.getSubscriberId();
		if (imsi == null) {
			return map;
		}
		
		ci.MCC = imsi.substring(0,3);
		CellLocation c = telephonyManager.getCellLocation();
		if (c instanceof GsmCellLocation) {
			ci.MNC = imsi.substring(4,5);
			ci.CELL = ((GsmCellLocation) c).getCid() + "";
			ci.LAC = ((GsmCellLocation) c).getLac() + "";
			map.put("MCC", ci.MCC);
			map.put("MNC", ci.MNC);
			map.put("CELL", ci.CELL);
			map.put("LAC", ci.LAC);
		} else if (c instanceof CdmaCellLocation) {
			ci.MNC = ((CdmaCellLocation) c).getSystemId() + "";
			ci.CELL = ((CdmaCellLocation) c).getBaseStationId() + "";
			ci.LAC = ((CdmaCellLocation) c).getNetworkId() + "";
			map.put("MCC", ci.MCC);
			map.put("SID", ci.MNC);
			map.put("BID", ci.CELL);
			map.put("NID", ci.LAC);
		}
		return map;
	}
	
	/**
     * 获取基站信息
     * 国家码 = 手机IMSI前3位（460）  
     * 运营商类型：	 中国移动 ：CMCC 中国电信： CT 中国联通：CU  
     * 中国移动 CMCC = IMSI前5位（46000或46002） 
     * 中国联通 = IMSI前5位（46001）
     * 中国电信 = IMSI前5位（46003）
     */
	@SuppressWarnings("deprecation")
	public String getCellInfoString() {
		// Builds a query fragment that starts with "&" for appending to a URL, such as
		// "&MCC=…&SID=…&BID=…&NID=…" on CDMA. It is empty when the IMSI is null or the location is
		// neither GSM nor CDMA.
		String  cellString="";
		CellInfo ci =new CellInfo();
		String imsi = telephonyManager.getSubscriberId();
		if(imsi==null){
			return cellString;
		}
		ci.MCC = imsi.substring(0,3);
		CellLocation c = telephonyManager.getCellLocation();
		if (c instanceof GsmCellLocation) {
			ci.MNC = imsi.substring(4,5);
			ci.CELL = ((GsmCellLocation) c).getCid() + "";
			ci.LAC = ((GsmCellLocation) c).getLac() + "";
			cellString = "&MCC="+ci.MCC+"&MNC="+ci.MNC+"&CELL="+ci.CELL+"&LAC="+ci.LAC;
		} else if (c instanceof CdmaCellLocation) {
			ci.MNC = ((CdmaCellLocation) c).getSystemId() + "";
			ci.CELL = ((CdmaCellLocation) c).getBaseStationId() + "";
			ci.LAC = ((CdmaCellLocation) c).getNetworkId() + "";
			cellString = "&MCC="+ci.MCC+"&SID="+ci.MNC+"&BID="+ci.CELL+"&NID="+ci.LAC;
		}
		return cellString;
	}
	
	/**
     * 获取手机号码
     * @return
     */
	public String getNativePhoneNumber(){
		// Passes the telephony value through, which can be null or empty when the SIM does not
		// store a number.
		return telephonyManager.getLine1Number();
    }

    /**
     * 获取手机的IMSI
     * @return
     */
    public String getIMSI(){
    	IMSI = telephonyManager.getSubscriberId();
        telephonyManager.getDeviceId();
        // Callers never get null: a missing IMSI becomes "0000".
        if(IMSI==null){
        	IMSI="0000";
        }
        return IMSI;
    }
    
    /**
     * 获取Providers Name
     * @return
     */
    public String getProvidersName() {
        String providersName = null;
        // Each startsWith check calls getIMSI again, which queries telephony each time. The "0000"
        // fallback matches no prefix, so the result is null.
        if (getIMSI().startsWith("46000") || getIMSI().startsWith("46002")) {
            providersName = "中国移动";
        } else if (getIMSI().startsWith("46001")) {
            providersName = "中国联通";
        } else if (getIMSI().startsWith("46003")) {
            providersName = "中国电信";
        }
        return providersName;
    }
    
    /**
     * 通过 busybox ifconfig 获取MAC地址
     * @return
     */
    @Deprecated
	public String getMacAddress() {
    	String mac="";
		// callCmd returns the first output line that contains "HWaddr", or null if the output ends
		// without one.
		String result = callCmd("busybox ifconfig","HWaddr");
		//如果返回的result == null，则说明网络不可取
		if(result==null){
				result = "网络出错，请检查网络";
		}
		//对该行数据进行解析
		//例如：eth0 Link encap:Ethernet HWaddr 00:11:22:33:44:55
		if(result.length()>0 && result.contains("HWaddr")){
			mac = result.substring(result.indexOf("HWaddr")+6, result.length()-1);
			Log.i("test", "Mac:"+mac+" Mac.length: "+mac.length());

			if(mac.length()>1){
				mac = mac.replaceAll(" ", "");
				result=mac;
			}
			Log.i("test", result+" result.length: "+result.length());
		}

		return result;
	}

    /**
     * Runs cmd and reads its standard output line by line until a line contains filter. It returns
     * that line, null if output ends first, or "" if starting or reading throws. The process is
     * destroyed after a match or end of output.
     */
    public String callCmd(String cmd,String filter) {
    	String result = "";
    	String line = "";
    	try {
			Process proc = Runtime.getRuntime().exec(cmd);  
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader (is);
			
			while ((line = br.readLine ()) != null && !line.contains(filter)) { 
			Log.i("test","line: "+line); 
			}

			result = line;  
			br.close();
			proc.destroy();
			Log.i("test","result: "+result); 
		} catch (Exception e) {
			e.printStackTrace();
		}  
    	return result;
    }

	/* 使用wifi模块获取mac地址 
	 获取MacAddress信息，只能获取wifi网络下的MacAddress
	 * 记得在manifest.xml里加上android.permission.ACCESS_WIFI_STATE权限。
	 **/
	public String getWifiMacAddress(final Context context) {
		String macAddress;
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Without a wifi service, falls back to whatever an earlier call cached in the macAddress
		// field, which may be null.
		if (wifi == null) {
			macAddress = this.macAddress;
		} else {
			WifiInfo info = wifi.getConnectionInfo();
			this.macAddress = info.getMacAddress();
			
			 //如果手机WIFI模块没有打开，检测无线网卡 MAC 需要等待
			 if (this.macAddress == null && !wifi.isWifiEnabled()){
			   wifi.setWifiEnabled(true);

			   //持续等待 10S 尝试提取无线网卡 MAC 地址
			   for (int i=0; i<20; i++){
			    WifiInfo _info = wifi.getConnectionInfo();
			    this.macAddress = _info.getMacAddress();
			    Log.i("test", "新方1mac  "+this.macAddress);
			    //循环等待数据提取
			    if (this.macAddress != null){
			    	wifi.setWifiEnabled(false);
			    	break;
			    }
			    //等待 500 毫秒
			    try {
			     Thread.sleep(500);
			    } catch (InterruptedException e) {
			    	// An interrupted sleep shows a dialog whose button casts context to Activity
			    	// and finishes it; the polling loop still continues.
			    	Toast.makeText(context, "获取手机唯一标识异常", Toast.LENGTH_SHORT).show();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示");
					builder.setMessage("获取手机唯一标识异常！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity)context).finish();
						}
					});
					builder.create().show();
					
			    	e.printStackTrace();
			    }
			   }
			   if (this.macAddress == null) {
				   wifi.setWifiEnabled(false);
			   }
			   return this.macAddress;
			 } else {
			    //否则直接提取信息
			    macAddress = this.macAddress;
			 }

		}
		return macAddress;

	}

}
