package com.fentazo.auctions.svc.node;

/**
 * Paging information the server sends beside a result page.
 */
public class QueryInfo {
   /**
    * page and page_size say where this page sits within total_count.
    */
   public int total_count;
   public int page;
   public int page_size;
}
