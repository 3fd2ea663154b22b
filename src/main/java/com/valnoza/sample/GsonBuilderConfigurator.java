/*
 * Registers Gson serializers for the domain types sent through Ext Direct, so these types get
 * hand-built JSON trees instead of Gson's default reflective output. configure runs the default
 * setup first and then adds one serializer per type. Related objects are cut down to a few fields:
 * menus show one level of children, users list roles by id and name, and roles list menus by id
 * and name. The lines of each In or Out record become positional arrays. Only serialization is
 * customised, and no deserializers are registered here.
 */
package com.valnoza.sample;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.softwarementors.extjs.djn.config.GlobalConfiguration;
import com.softwarementors.extjs.djn.gson.DefaultGsonBuilderConfigurator;
import com.valnoza.domain.In;
import com.valnoza.domain.InList;
import com.valnoza.domain.Menu;
import com.valnoza.domain.Out;
import com.valnoza.domain.OutList;
import com.valnoza.domain.Product;
import com.valnoza.domain.Role;
import com.valnoza.domain.User;

import java.lang.reflect.Type;

/**
 * Custom java-json serialization for the domain classes used with ExtDirect.
 */
@SuppressWarnings("serial")
public class GsonBuilderConfigurator extends DefaultGsonBuilderConfigurator {

	public GsonBuilderConfigurator() {
		// Empty
	}

	/**
	 * The defaults are applied first, and the custom serializers are then registered on the same
	 * builder.
	 */
	public @Override void configure(GsonBuilder builder, GlobalConfiguration configuration) {
		super.configure(builder, configuration);
		addCustomSerializationSupport(builder);
	}

	protected void addCustomSerializationSupport(GsonBuilder builder) {

		// A menu is written with its direct children only, each built by convertMenu with no
		// children array of its own. Example: a root with child A, where A has child B, gives
		// root.children = [A] with A's leaf false, and B does not appear.
		builder.registerTypeAdapter(Menu.class, new JsonSerializer<Menu>() {

			public JsonElement serialize(Menu src, Type typeOfSrc, JsonSerializationContext context) {
				JsonObject result = convertMenu(src);
				JsonArray array = new JsonArray();

				for (Menu child : src.getChildren())
					array.add(convertMenu(child));
				result.add("children", array);

				return result;
			}

			protected JsonObject convertMenu(Menu src) {
				JsonObject result = new JsonObject();
				result.addProperty("id", src.getId());
				result.addProperty("name", src.getName());
				result.addProperty("image", src.getImage());
				result.addProperty("url", src.getUrl());
				result.addProperty("qtip", src.getQtip());
				// leaf is true exactly when the children collection is empty; the collection must
				// not be null.
				result.addProperty("leaf", src.getChildren().isEmpty());
				return result;
			}

		});

		// createDate is written as a millisecond number from getTime, so a null date fails here.
		// Roles are reduced to id and name, which leaves their menus out.
		builder.registerTypeAdapter(User.class, new JsonSerializer<User>() {
			public JsonElement serialize(User src, Type typeOfSrc, JsonSerializationContext context) {
				JsonObject result = new JsonObject();
				result.addProperty("id", src.getId());
				result.addProperty("name", src.getName());
				result.addProperty("createDate", src.getCreateDate().getTime());

				JsonArray array = new JsonArray();
				for (Role role : src.getRoles()) {
					JsonObject o = new JsonObject();
					o.addProperty("id", role.getId());
					o.addProperty("name", role.getName());
					array.add(o);
				}
				result.add("roles", array);
				return result;
			}
		});

		// Menus are reduced to id and name, with no children or leaf flags.
		builder.registerTypeAdapter(Role.class, new JsonSerializer<Role>() {
			public JsonElement serialize(Role src, Type typeOfSrc, JsonSerializationContext context) {
				JsonObject result = new JsonObject();
				result.addProperty("id", src.getId());
				result.addProperty("name", src.getName());
				result.addProperty("description", src.getDescription());

				JsonArray array = new JsonArray();
				for (Menu menu : src.getMenus()) {
					JsonObject o = new JsonObject();
					o.addProperty("id", menu.getId());
					o.addProperty("name", menu.getName());
					array.add(o);
				}
				result.add("menus", array);
				return result;
			}
		});

		// Copies four product fields and no related objects.
		builder.registerTypeAdapter(Product.class, new JsonSerializer<Product>() {
			public JsonElement serialize(Product src, Type typeOfSrc, JsonSerializationContext context) {
				JsonObject result = new JsonObject();
				result.addProperty("id", src.getId());
				result.addProperty("name", src.getName());
				result.addProperty("spec", src.getSpec());
				result.addProperty("price", src.getPrice());
				return result;
			}
		});

		// Each line becomes the array [lineId, productId, name, quantity, price, subTotal] under
		// subList, so readers depend on this order. createTime is written as milliseconds.
		builder.registerTypeAdapter(In.class, new JsonSerializer<In>() {
			public JsonElement serialize(In src, Type typeOfSrc, JsonSerializationContext context) {
				JsonObject result = new JsonObject();
				result.addProperty("id", src.getId());
				result.addProperty("operator", src.getOperator());
				result.addProperty("createTime", src.getCreateTime().getTime());
				result.addProperty("total", src.getTotal());

				JsonArray ja = new JsonArray();
				for (InList sub : src.getInLists()) {
					JsonArray array = new JsonArray();
					array.add(new JsonPrimitive(sub.getId()));
					array.add(new JsonPrimitive(sub.getProduct().getId()));
					array.add(new JsonPrimitive(sub.getName()));
					array.add(new JsonPrimitive(sub.getQuantity()));
					array.add(new JsonPrimitive(sub.getPrice()));
					array.add(new JsonPrimitive(sub.getSubTotal()));
					ja.add(array);
				}
				result.add("subList", ja);
				return result;
			}
		});

		// Same layout as In: subList holds one positional array per OutList line, in the order
		// lineId, productId, name, quantity, price, subTotal.
		builder.registerTypeAdapter(Out.class, new JsonSerializer<Out>() {
			public JsonElement serialize(Out src, Type typeOfSrc, JsonSerializationContext context) {
				JsonObject result = new JsonObject();
				result.addProperty("id", src.getId());
				result.addProperty("operator", src.getOperator());
				result.addProperty("createTime", src.getCreateTime().getTime());
				result.addProperty("total", src.getTotal());

				JsonArray ja = new JsonArray();
				for (OutList sub : src.getOutLists()) {
					JsonArray array = new JsonArray();
					array.add(new JsonPrimitive(sub.getId()));
					array.add(new JsonPrimitive(sub.getProduct().getId()));
					array.add(new JsonPrimitive(sub.getName()));
					array.add(new JsonPrimitive(sub.getQuantity()));
					array.add(new JsonPrimitive(sub.getPrice()));
					array.add(new JsonPrimitive(sub.getSubTotal()));
					ja.add(array);
				}
				result.add("subList", ja);
				return result;
			}
		});
	}
}
