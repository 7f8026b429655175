/*
 * Wraps the order endpoints: listing a user's orders by status page by page, and cancelling,
 * completing, reminding delivery for or deleting a single order by id. Every call goes through
 * runHttpService with index-matched name and value arrays. Cancel, complete and delete parse
 * data.order from the reply into an OrderBook, while the reminder returns only the code string.
 */
package galtenor.bodong.com.service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import galtenor.bodong.com.entiy.OrderBook;
import galtenor.bodong.com.service.common.CommonService;
import galtenor.bodong.com.util.JsonUtil;

/**
 * @功能说明:订单模块
 */
public class OrderService extends CommonService {
	/**
	 * 获取我的订单
	 * @throws Exception
	 * @return List<OrderBook>
	 * 
	 * **/
	public List<OrderBook> getOrderBook(String userid,int pageNum,int pageSize,int status)throws Exception{
		List<OrderBook> lisBooks=new ArrayList<OrderBook>();
		String []paramets={"userId","pageNum","pageSize","status"};
		// Numbers are converted with String.valueOf because the values array is all strings; for
		// example, pageNum 2, pageSize 10 and status 1 are sent as "2", "10" and "1".
		String []values={userid,String.valueOf(pageNum),String.valueOf(pageSize),String.valueOf(status)};
		
		String result=runHttpService("user_orders.do?",paramets,values);
        JSONObject obj = new JSONObject(result);

        String data=obj.getString("data");
        // The list sits under data.orders; data is parsed a second time because it is first read
        // out as a string.
        String order=new JSONObject(data).getString("orders");
        JSONArray array=new JSONArray(order);
        for (int i = 0; i < array.length(); i++) {
			// Each order element is mapped into its own OrderBook, so the list keeps the server's
			// order and is empty when orders is empty.
			OrderBook orderBook=JsonUtil.fromJson(array.getString(i), OrderBook.class);
			lisBooks.add(orderBook);
		}
		return lisBooks;
	
	}
	
	/**
	 * 取消订单
	 * @throws Exception
	 * @return OrderBook
	 * 
	 * **/
	public OrderBook CancelOrder(String orderId)throws Exception{
		String []paramets={"orderId"};
		String []values={orderId};
		
		String result=runHttpService("cancel_order.do?",paramets,values);
		
        JSONObject obj = new JSONObject(result);
        String data=obj.getString("data");
        String order=new JSONObject(data).getString("order");
        // The order from data.order is returned; a reply without it throws instead of returning
        // null.
        OrderBook book=JsonUtil.fromJson(order, OrderBook.class);
		return book;
		
	}
	/**
	 * 提醒发货
	 * @throws Exception
	 * @return code
	 * 
	 * **/
	public String Evaluate(String orderId)throws Exception{
		String []paramets={"orderId"};
		String []values={orderId};
		
		// Calls remind_delivery.do and reads only the top-level code, with no data object.
		String result=runHttpService("remind_delivery.do?",paramets,values);
        JSONObject obj = new JSONObject(result);
        String code=obj.getString("code");
		return code;
		
	}
	/**
	 * 完成订单
	 * @throws Exception
	 * @return OrderBook
	 * 
	 * **/
	public OrderBook CompleteOrder(String orderId)throws Exception{
		String []paramets={"orderId"};
		String []values={orderId};
		
		String result=runHttpService("complete_order.do?",paramets,values);
        JSONObject obj = new JSONObject(result);
        String data=obj.getString("data");
        String order=new JSONObject(data).getString("order");
        OrderBook book=JsonUtil.fromJson(order, OrderBook.class);
		return book;
		
	}
	/**
	 * 删除订单
	 * @throws Exception
	 * @return OrderBook
	 * 
	 * **/
	public OrderBook DeleteOrder(String orderId,String usertype)throws Exception{
		// The caller's usertype string is sent as userType and is not checked here.
		String []paramets={"orderId","userType"};
		String []values={orderId,usertype};
		
		String result=runHttpService("delete_order.do?",paramets,values);
        JSONObject obj = new JSONObject(result);
        String data=obj.getString("data");
        String order=new JSONObject(data).getString("order");
        OrderBook book=JsonUtil.fromJson(order, OrderBook.class);
		return book;		
	}
}
