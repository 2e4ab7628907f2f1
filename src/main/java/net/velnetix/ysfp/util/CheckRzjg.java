/*
 * Turns a verification status and an encoded string into a result code and message: call init
 * first, then read getJGDM and getJGSM. For status 0, getError reads the string as fixed-width
 * fields and compares each one with dataMap, adding one message per mismatch. The fields are an
 * 8-character number, an 8-character date, a 12-digit hex amount, a 12-character authority field,
 * two 20-character space-padded IDs and a 12-character code. Types other than 01 add a
 * 20-character code and a second hex amount.
 */
package net.velnetix.ysfp.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 认证结果的验证类
 * init(验证结果,发票密文,实际传入数据)
 * 可以得到返回结果
 * 根据返回结果设定返回信息
 */
public final class CheckRzjg {
    /**
     * The 8-character date field is compared with kprq formatted in this pattern.
     */
    private DateFormat df=new SimpleDateFormat("yyyyMMdd");
    /**
     * Holds "0" and a null message until init runs.
     */
    private String rzjg_dm="0";
	  private String rzjg_sm=null;


  /**
   * 初始化返回结果
   */
	public void init(String strjg,String str,Map dataMap)
	{
    StringBuffer strBuf=new StringBuffer(500);
    // A missing fplx_dm makes toString throw a NullPointerException, which init does not catch.
    String fplx=dataMap.get("fplx_dm").toString();
    // A non-numeric status makes parseInt throw NumberFormatException, which is not caught here.
    switch(Integer.parseInt(strjg))
    {

        case -4:{
    	    rzjg_dm="9";
          strBuf.append("与代理通讯错误，错误代码");
          break;
        }
        // The message is chosen by invoice type: 01, 02, or any other type.
        case -3:{
            rzjg_dm="1";
             if(fplx.equals("01"))
                 strBuf.append("机器编号、开票日期、主管税务机关代码、承运人纳税人识别号与税控码不符！");
             else if(fplx.equals("02"))
                 strBuf.append("机器编号、开票日期、主管税务机关代码、代开单位代码与税控码不符！");
             else
                 strBuf.append("机器编号、开票日期、主管税务机关代码、销货单位纳税人识别号与税控码不符！");
          break;
        }
        case 0:{
             try
             {
              // getError sets the code to "1" before comparing, so any mismatch leaves "1" and
              // only an empty message resets it to "0" below.
              String errorMsg=this.getError(str,dataMap);

              if(errorMsg==null||errorMsg.trim().length()==0)
              {
                rzjg_dm="0";
                errorMsg="认证成功";
              }
              strBuf.append(errorMsg);
             }
             catch(Exception ex)
             {
                 rzjg_dm="1";
                 strBuf.append("认证结果和实际数据不符！");

             }
          break;
        }
        default:{
            rzjg_dm="9";
            strBuf.append("未知错误");
          break;
        }

    }
   rzjg_sm=strBuf.toString();
  }

  /**
   * 结果代码
   */
  public  String getJGDM(){
     return rzjg_dm;
  }

  /**
   * 结果说明
   */
	public  String getJGSM(){
     return rzjg_sm;
  }
  /**
   * 60位校验码的出错内容说明
   */
  private String getError(String str,Map dataMap) {
    // Setting "1" first means every returned message, including the length error, leaves the
    // failure code.
    rzjg_dm="1";
  	StringBuffer strBuf=new StringBuffer("");
  	try
		{
      //用于判断是否为运输发票
      String fplx=dataMap.get("fplx_dm").toString();
      //用于截取发票密文中的内容
			String temp=str.substring(0,8); //发票号码
      //dataMap.get("fphm")则为发票号码
      //两者做比较，以做对比
			if(!dataMap.get("fphm").toString().equals(temp)) 
        strBuf.append("发票号码--认证错误！");
        
			//截取刚才已用过的发票号码
			str=str.substring(8);	
			temp=str.substring(0,8);	//开票日期
      // kprq must be a Date for this cast.
      if(!df.format((Date)dataMap.get("kprq")).equals(temp))
        strBuf.append("开票日期--认证错误！");

			str=str.substring(8);	

      //获取税控码中的标志位
      temp=dataMap.get("skm").toString();
      // The flag is the character 18 positions from the end of skm; for a 30-character skm that is
      // index 12. An skm shorter than 18 characters throws, which gives the length error.
      String flagZhChPiao=temp.substring(temp.length()-18,temp.length()-18+1);


			// The 12 hex digits become a decimal string, for example "0000000000DC" becomes "220".
			// That matches jeToString("2.2"). With flag "1" it becomes "-220", which matches the
			// stored amount "-2.2".
			temp = new StringBuffer().append(Long.parseLong(str.substring(0,12),16)).toString();
      //标志位为1时金额取负值
      if(flagZhChPiao.equals("1")) temp=new StringBuffer("-").append(temp).toString();
      
      if(fplx.equals("01"))
      {
        if(!jeToString(dataMap.get("yfxj").toString()).equals(temp))
          strBuf.append("运费小计--认证错误！");
      }
      else
      {
  			if(!jeToString(dataMap.get("kjse").toString()).equals(temp))
          strBuf.append("开具税额--认证错误！");
      }
			str=str.substring(12);
			
			// Flag 0 compares the next 11 characters and flag 2 compares the last 9. Any other
			// flag skips the authority check.
			temp=str.substring(0,12);	
      //税务机关代码标志
      String zgsw_bz=temp.substring(0,1);
      if(zgsw_bz.equals("0"))
      {
         //注意，取的是11位内容,主管税务机关代码
  			if(!dataMap.get("swjg_dm").toString().equals(str.substring(1,12)))
          strBuf.append("税务机关代码--认证错误！");
      }
      else if(zgsw_bz.equals("2"))
      {
        //注意，取的是9位内容
  			if(!dataMap.get("swjg_dm").toString().equals(str.substring(3,12)))
          strBuf.append("税务机关代码--认证错误！");
      }
			
			//截取剩下的内容
			str=str.substring(12);	
			
			/**************承运人识别号**********************/
  		if(!dataMap.get("cyr_sbh").toString().equals(str.substring(0,20).trim()))
        strBuf.append("承运人识别号--认证错误！");
			str=str.substring(20);	
			
			/****************受票人识别号********************/
			if(!dataMap.get("spr_sbh").toString().equals(str.substring(0,20).trim()))
        strBuf.append("受票人识别号--认证错误！");
			str=str.substring(20);	
			
      //非01类型的发票
      if(!fplx.equals("01"))
      {
        /**************代开单位代码**********************/
        if(!dataMap.get("dkdw_dm").toString().equals(str.substring(0,20).trim()))
          strBuf.append("代开单位代码--认证错误！");
        str=str.substring(20);
      }

			/**************发票代码**********************/
			if(!dataMap.get("fpdm").toString().equals(str.substring(0,12))) 
        strBuf.append("发票代码--认证错误！");
			str=str.substring(12);	
			
      //非01类型的发票
      if(!fplx.equals("01"))
      {
        // For these types the first amount was checked against kjse, and this second amount is
        // checked against yfxj.
        temp = new StringBuffer().append(Long.parseLong(str.substring(0,12),16)).toString();
        if(flagZhChPiao.equals("1"))
          temp = new StringBuffer("-").append(temp).toString();
        //注意，此处求得的是运费小计的值
        if(!jeToString(dataMap.get("yfxj").toString()).equals(temp))
          strBuf.append("运费小计--认证错误！");
        str=str.substring(12);
       }
			
			return strBuf.toString();
		}
		catch(Exception ex)
		{
			// A string shorter than 92 characters (124 for types other than 01), a missing key or
			// bad hex all land here.
			return "认证数据长度错误！";
		}
  }


  /**
   * 由于前台录入的是元角分，在此取整作为认证信息的参考值,例如2.2转化后为220,25.14转化后为2514
   */
  private String jeToString(String je){

    // Amounts with 0, 1 or 2 decimals are scaled to cents: "3" becomes "300", "3." becomes "300",
    // "3.5" becomes "350". More than two decimals are joined unscaled, so "1.234" becomes "1234".
    String strJe="";
    //找到小数点的位置
    int iXiaoShuState=je.indexOf(".");
    //如果等于-1就说明没有小数点
    if(iXiaoShuState==-1)
    {
      strJe=new StringBuffer(je).append("00").toString();
    }
    else
    {
      int iXiaoShuWeiCount=je.length()-iXiaoShuState-1;
      strJe=new StringBuffer(je.substring(0,iXiaoShuState)).append(je.substring(iXiaoShuState+1)).toString();
      if(iXiaoShuWeiCount==0)
        strJe=new StringBuffer(strJe).append("00").toString();
      else if(iXiaoShuWeiCount==1)
        strJe=new StringBuffer(strJe).append("0").toString();

    }
    // At most two leading zeros are removed so the result matches the hex value printed without
    // padding: "0.05" becomes "005", then "5"; "0" becomes "000", then "0".
    if(strJe.substring(0,1).equals("0"))
      strJe=strJe.substring(1);
    if(strJe.substring(0,1).equals("0"))
      strJe=strJe.substring(1);
		return strJe;
	}
}
