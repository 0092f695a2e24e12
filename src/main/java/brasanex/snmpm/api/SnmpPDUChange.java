/*
 * Splits a vendor's OID list into groups of up to 38, one per data PDU, each with its own request
 * id counting up from reqid. addNull fills a PDU from one group, and adjustOids routes a response
 * back to its group by request id. On a group's first good response it may drop an OID named in
 * the PDU's error text; after that, each response moves the group's first unanswered OID to the
 * end of its list. Example: 80 OIDs with reqid 1000 give (80+37)/38 = 3 groups of 38, 38 and 4
 * OIDs, with request ids 1000, 1001 and 1002.
 */
package brasanex.snmpm.api;

import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import brasanex.log.Debug;
import brasanex.snmp.ConstMibType;
import brasanex.snmpm.mib.MibVendor;
import brasanex.snmpm.mib.MibVendorFactory;
import brasanex.snmpm.mib.OidItem;
import brasanex.snmpm.mib.dell.MibVendorDell;

public class SnmpPDUChange 
{
	/**
	 * How many error responses each group ignores before it starts dropping OIDs: 8 for Dell, 1
	 * for others.
	 */
	public int maxNmcInitErrorCount; //NMC刚启动时Oid有错的个数
	private int 			reqid;    
	private int 			pduLength = 38; //每个PDU的Oid个数
	private ChangeUnit[]  changeUnits;
	//PDU的个数
	private int size;

	public SnmpPDUChange(Integer typeid, int reqid, Collection oids)
	{
		if (typeid == ConstMibType.VENDOR_DELL) {
			maxNmcInitErrorCount = 8;
		} else {
			maxNmcInitErrorCount = 1;  
		}
		this.reqid = reqid;
		//向上取整
		this.size  = (oids.size() + pduLength - 1) / pduLength;
		changeUnits= new ChangeUnit[size];
		Iterator  iter = oids.iterator();
		for (int i=0; i<size; i++)
		{
			changeUnits[i] = new ChangeUnit(typeid, reqid+i);
			for (int j=0; j<pduLength; j++) {
				if (iter.hasNext()) {
					OidItem oid = (OidItem)iter.next();
					changeUnits[i].addOid(oid);
				} else {
					break;
				}
			}
		}
	}


	public int size()
	{
		return size;
	}


	//对单个扩展PDU添加Oid
	public void addNull(int pduIndex, SnmpPDU pdu, int inLines, int outLines) throws Exception
	{
		if (pduIndex < size) {
			changeUnits[pduIndex].addNull(pdu, inLines, outLines);
		}
	}

	
	//调整下一组Oid的顺序
	public void adjustOids(SnmpPDU pdu)
	{
		// The group index is the offset of the response's request id from the base id.
		int pduIndex = pdu.getReqid() - reqid;
		if (pduIndex < size) {
			changeUnits[pduIndex].adjustOids(pdu);
		}
	}


	/**
	*  实现按照Oid Id调整sequence次序
	*/
	private class ChangeUnit
	{
		private Integer typeid;
		private int 	   reqid;
		//  oid 的次序
		private ArrayList  list;
		private boolean    oidOK;  //如果这次序当下是正确的...
		private int        nmcInitErrorCount;

		public ChangeUnit(Integer typeid, int reqid)
		{
			super();
			this.list  = new ArrayList();
			this.typeid= typeid;
			this.reqid = reqid;
		}

		//对这一组 添加OidItem
		public void addOid(OidItem oid)
		{
			list.add(oid);
		}

		//添加SnmpPDU
		public void addNull(SnmpPDU pdu, int inLines, int outLines) throws Exception
		{
			// The group's own request id lets adjustOids map the reply back to this group.
			pdu.setReqid(reqid);
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				OidItem item = (OidItem)iter.next();
				int lineType = item.getLineType();
				// Line type 1 OIDs are sent only when inLines is at least 3, and line type 2 only
				// when outLines is at least 3; all other types are always sent.
				if (lineType == 1) {
					if (inLines < 3) {
						continue;  //缺这个输入相,没有采集这个Oid
					}
				} else if (lineType == 2) {
					if (outLines < 3) {
						continue;  //缺这个输出相,没有采集这个Oid
 					}
				}
				pdu.addNull(item.getOid());
			}
		}

		//调整next oid 的顺序
		public void adjustOids(SnmpPDU pdu)
		{
			if (pdu == null || list == null) {
				return;
			}
			//reqid有问题
			if (pdu.getReqid() != reqid) {
				return;
			}
			// oidOK stays false while removedErrorOid returns true, so the error check repeats on
			// each response until one passes.
			if (!oidOK)
			//第一次SNMP PDU必须知道Oid的结果：是否存在Oid
			{
				if (typeid != ConstMibType.VENDOR_BRASANEX) {
					if (removedErrorOid(pdu)) {
						return;
					}
				}
				oidOK = true;
			}
			int len = list.size();
			for (int i=0; i<len; i++) {
			     OidItem  item = (OidItem)list.get(i);
				 //找第一个没有值的OidItem
				 SnmpVar   variable = pdu.getVariable(item.getOid());
				 // Only the first OID with no value is moved per response, and the loop stops at
				 // once so the changed list is not walked further.
				 if (variable == null 
				 || variable.toValue() == null 
				 ) {
				    //移到最后
					list.remove(i);list.add(item);
					break;
				 }
			}
		} 


		//除去 NMC 启动时的错误Oid
		private boolean removedErrorOid(SnmpPDU pdu)
		{
			String  error = pdu.getError();
			if (error == null || error.length() == 0) {
				return false;
			}
			//阻止几次错误（nmc刚启动时 服务器的数据可能不完全）
			if (nmcInitErrorCount ++ < maxNmcInitErrorCount) { 
				return true;
			}
			int len = list.size();
			for (int i=0; i<len; i++) {
			     OidItem  item = (OidItem)list.get(i);
				 String   soid = item.toString();
				 // Only the first OID whose text appears in the error is handled; if none matches,
				 // false is returned and the group is marked OK.
				 if (error.indexOf(soid) >= 0) {
					 if (Debug.isDebug()) {
						 UDPProtocolOptions option = 
						 (UDPProtocolOptions)pdu.getProtocolOptions();
						 String  ip       = option.getRemoteHost();
						 Debug.out.println("remove ip="+ip+",oid="+ soid);
						 Debug.out.println("!!!error="+error);
					 }
					 if (typeid == ConstMibType.VENDOR_DELL) {
						 // For Dell, a matching OID without a new-version suffix stays in the
						 // list, yet true is still returned, so the check runs again next time.
						 if (isDellNewVersionOid(soid)) { 
							 list.remove(i);
						 }
					 } else {
						 list.remove(i);
					 }
					 return true;
				 }
			}
			return false;
		}


		//是否Dell新版本Oid
		private boolean isDellNewVersionOid(String oid)
		{
			if (oid == null) {
				return false;
			}
			String[] oidSuffix = MibVendorDell.getNewVersionOidSuffix();
			for (int i=0; i<oidSuffix.length; i++) {
				// A suffix counts only when found past index 0 of the OID string.
				if (oid.indexOf(oidSuffix[i]) > 0) {
					return true;
				}
			}
			return false;
		}

	}


	public static void main(String[] args)
	{
		// Prints how many data PDUs the RFC1628 vendor's OIDs need.
		MibVendor vendor = MibVendorFactory.instance().getVendor(ConstMibType.VENDOR_RFC1628);
		SnmpPDUChange change = new SnmpPDUChange(ConstMibType.VENDOR_RFC1628, 1000, vendor.getDataOids());
		System.out.println(change.size());
	}



}
