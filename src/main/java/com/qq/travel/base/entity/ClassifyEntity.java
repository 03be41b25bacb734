/*
 * Loads classification entries, each with an id, a parent and a name, from SERVICE_CLASSIFY
 * through a signed request with no fields.
 */
package com.qq.travel.base.entity;

import java.util.ArrayList;

public class ClassifyEntity {

	public static class ClassifyRequest extends QQHttpRequest<ClassifyRequestBody> {

		public ClassifyRequest() {
			serviceName = QQServerConfig.SERVICE_CLASSIFY;
			body = new ClassifyRequestBody();
			digitalSign();
		}

	}

	public static class ClassifyRequestBody {

	}

	public static class ClassifyResponse extends QQHttpResponse<ClassifyResponseBody> {

	}

	public static class ClassifyResponseBody extends ToStringEntity {

		public ArrayList<Classify> list;

	}

	/**
	 * Same-named nested classes in other entity files are separate types, so instances cannot be
	 * assigned across them.
	 */
	public static class Classify extends ToStringEntity
	{
		public String	id;
		public String	parent;
		public String	name;
	}
}
