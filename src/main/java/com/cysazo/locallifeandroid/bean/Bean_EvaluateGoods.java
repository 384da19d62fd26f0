/*
 * Holds a status flag and list of goods reviews; each review nests a list of picture records that
 * give only an original path.
 */
package com.cysazo.locallifeandroid.bean;

import java.util.List;

public class Bean_EvaluateGoods {

	public boolean status;
	public List<GoodsEvaluate> data;
	
	public static class GoodsEvaluate{
		public String id;
		public String goodSpecification;
		public String goodsname;
		public String avatar;
		public String user_name;
		public String content;
		public String time;
		public int level;
		public List<EvaluatePic> pic;
	}
	
	public static class EvaluatePic{
		public String original_path;
	}
}
