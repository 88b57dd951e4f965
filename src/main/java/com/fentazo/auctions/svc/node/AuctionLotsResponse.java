/*
 * One page of lots together with that page's paging information.
 */
package com.fentazo.auctions.svc.node;

import java.util.List;

public class AuctionLotsResponse {
   public List<AuctionLotSummaryEntry> result_page;
   public QueryInfo query_info;
}
